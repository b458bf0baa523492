// Stand-in for the e-book engine's BookCollectionShadow, written from this app's calls.
package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.ServiceConnectedListener;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookEvent;
import org.geometerplus.fbreader.book.BookSyncData;
import org.geometerplus.fbreader.book.BookSyncDataQuery;
import org.geometerplus.fbreader.book.Bookdigest;
import org.geometerplus.fbreader.book.BookdigestQuery;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.Booknote;
import org.geometerplus.fbreader.book.BooknoteQuery;
import org.geometerplus.fbreader.book.IBookCollection;

// Instead of binding to the library service it works in-process on one store of notes, digests and marks
// (as BookSyncData), kept in a JSON file in the app's files dir.
public class BookCollectionShadow implements IBookCollection<Book> {
    private static final String FILE_NAME = "fbreader_sync.json";
    private static final Map<String, BookSyncData> ourData = new LinkedHashMap<String, BookSyncData>();
    // Uids changed in the reader and not yet handed back to the app
    private static final Set<String> ourChanged = new HashSet<String>();
    private static final List<Listener<Book>> ourListeners = new CopyOnWriteArrayList<Listener<Book>>();
    private static File ourFile;

    private final List<Listener<Book>> myListeners = new ArrayList<Listener<Book>>();
    private ServiceConnectedListener myServiceConnectedListener;

    private static class Store {
        List<BookSyncData> data;
        Set<String> changed;
    }

    public void setServiceConnectedListener(ServiceConnectedListener listener) {
        myServiceConnectedListener = listener;
    }

    /**
     * The connected callback and the action are always posted to the main looper, even when this
     * object is already set up. FBReader's BookCollectionShadow instead binds its library service
     * through Context.bindService and runs the action once that connection is made.
     */
    public void bindToService(Context context, final Runnable onBindAction) {
        load(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (myServiceConnectedListener != null) {
                    myServiceConnectedListener.onConnected();
                }
                if (onBindAction != null) {
                    onBindAction.run();
                }
            }
        });
    }

    /**
     * Only the listeners this object added are dropped, and no service connection is released.
     * FBReader's unbind also unregisters its receiver and unbinds the library service.
     */
    public void unbind() {
        ourListeners.removeAll(myListeners);
        myListeners.clear();
    }

    public void addListener(Listener<Book> listener) {
        myListeners.add(listener);
        ourListeners.add(listener);
    }

    public List<Booknote> booknotes(BooknoteQuery query) {
        final List<Booknote> list = new ArrayList<Booknote>();
        for (BookSyncData data : visible(BookSyncData.DataTypes.Note, query.UserId, query.UserBookId, query.Page * query.Limit, query.Limit)) {
            list.add(new Booknote(data));
        }
        return list;
    }

    public List<Bookdigest> bookdigests(BookdigestQuery query) {
        final List<Bookdigest> list = new ArrayList<Bookdigest>();
        for (BookSyncData data : visible(BookSyncData.DataTypes.Digest, query.UserId, query.UserBookId, query.Page * query.Limit, query.Limit)) {
            list.add(new Bookdigest(data));
        }
        return list;
    }

    public List<Bookmark> bookmarks(BookmarkQuery query) {
        final List<Bookmark> list = new ArrayList<Bookmark>();
        for (BookSyncData data : visible(BookSyncData.DataTypes.Mark, query.UserId, query.UserBookId, query.Page * query.Limit, query.Limit)) {
            list.add(new Bookmark(data));
        }
        return list;
    }

    public void saveBooknote(Booknote booknote) {
        save(booknote.toSyncData(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), 0), false, BookEvent.BooknotesUpdated);
    }

    public void deleteBooknote(Booknote booknote) {
        save(booknote.toSyncData(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), 0), true, BookEvent.BooknotesUpdated);
    }

    public void saveBookdigest(Bookdigest bookdigest) {
        save(bookdigest.toSyncData(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), 0), false, BookEvent.BookdigestsUpdated);
    }

    public void deleteBookdigest(Bookdigest bookdigest) {
        save(bookdigest.toSyncData(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), 0), true, BookEvent.BookdigestsUpdated);
    }

    public void saveBookmark(Bookmark bookmark) {
        save(bookmark.toSyncData(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), 0), false, BookEvent.BookmarksUpdated);
    }

    /** Takes in data from the app (already on the server): it replaces the reader's copy. */
    public void bookSyncDatasIn(List<BookSyncData> datas) {
        synchronized (ourData) {
            for (BookSyncData data : datas) {
                ourData.put(data.Uid, data);
                ourChanged.remove(data.Uid);
            }
            persist();
        }
        fire(BookEvent.BooknotesUpdated);
        fire(BookEvent.BookdigestsUpdated);
        fire(BookEvent.BookmarksUpdated);
    }

    public List<BookSyncData> booksyncdatas(final BookSyncDataQuery query) {
        final List<BookSyncData> list = select(query.DataType, query.UserId, query.UserBookId, false);
        Collections.sort(list, new Comparator<BookSyncData>() {
            public int compare(BookSyncData d0, BookSyncData d1) {
                final int c = Long.compare(usn(d0), usn(d1));
                return query.LatestFirst ? -c : c;
            }
        });
        return list;
    }

    /** The local changes of one kind for a user's book; they count as handed back once taken. */
    public static List<BookSyncData> takeChanged(BookSyncData.DataTypes type, String userId, String userBookId) {
        synchronized (ourData) {
            final List<BookSyncData> list = new ArrayList<BookSyncData>();
            for (BookSyncData data : select(type, userId, userBookId, false)) {
                if (ourChanged.remove(data.Uid)) {
                    list.add(data);
                }
            }
            persist();
            return list;
        }
    }

    private static long usn(BookSyncData data) {
        try {
            return Long.parseLong(data.USN);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<BookSyncData> select(BookSyncData.DataTypes type, String userId, String userBookId, boolean visibleOnly) {
        final List<BookSyncData> list = new ArrayList<BookSyncData>();
        synchronized (ourData) {
            for (BookSyncData data : ourData.values()) {
                if (data.DataType == type && String.valueOf(userId).equals(data.UserId)
                        && String.valueOf(userBookId).equals(data.UserBookId) && (!visibleOnly || data.Visible != 0)) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    private static List<BookSyncData> visible(BookSyncData.DataTypes type, String userId, String userBookId, int from, int limit) {
        final List<BookSyncData> list = select(type, userId, userBookId, true);
        return from < list.size() ? list.subList(from, Math.min(list.size(), from + limit)) : new ArrayList<BookSyncData>();
    }

    // A deletion stays in the store as an invisible row, so it reaches the app like any other change.
    private void save(BookSyncData data, boolean delete, BookEvent event) {
        synchronized (ourData) {
            final BookSyncData old = ourData.get(data.Uid);
            if (delete && old == null) {
                return;
            }
            if (old != null) {
                data.UserId = old.UserId;
                data.UserBookId = old.UserBookId;
                data.USN = old.USN;
            }
            if (delete) {
                data.Visible = 0;
                data.ModificationTime = System.currentTimeMillis();
            }
            ourData.put(data.Uid, data);
            ourChanged.add(data.Uid);
            persist();
        }
        fire(event);
    }

    /**
     * Listeners are called at once on the thread that made the change, and each event carries a
     * null book. In FBReader, book events reach the shadow through a broadcast receiver instead.
     */
    private static void fire(BookEvent event) {
        for (Listener<Book> listener : ourListeners) {
            listener.onBookEvent(event, null);
        }
    }

    private static void load(Context context) {
        final File file = new File(context.getFilesDir(), FILE_NAME);
        synchronized (ourData) {
            if (file.equals(ourFile)) {
                return;
            }
            ourFile = file;
            ourData.clear();
            ourChanged.clear();
            if (!file.exists()) {
                return;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                final Store store = new Gson().fromJson(reader, Store.class);
                for (BookSyncData data : store.data) {
                    ourData.put(data.Uid, data);
                }
                ourChanged.addAll(store.changed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void persist() {
        if (ourFile == null) {
            return;
        }
        final Store store = new Store();
        store.data = new ArrayList<BookSyncData>(ourData.values());
        store.changed = ourChanged;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(ourFile), "UTF-8")) {
            new Gson().toJson(store, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads the USN of the stored note, digest and bookmark sync data for a SyncBook's user and book
 * on a background thread, and returns them in a SyncBookUSN. The caller must call
 * setServiceConnectedListener before execute, because that method creates and binds the
 * BookCollectionShadow queried in doInBackground. In onPostExecute the collection is unbound, and
 * the result then goes to the BookSyncUSNListener on the main thread.
 */
package org.geometerplus.fbreader.book;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.fbreader.util.FBLog;
import org.geometerplus.android.fbreader.ServiceConnectedListener;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;

public class BookSyncUSNTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "BookSyncUSNTask";
    private Context mContext;
    private ServiceConnectedListener mServiceConnectedListener;
    private BookSyncUSNListener mBookSyncUSNListener;
    private SyncBook mSyncBook;

    private BookCollectionShadow mCollection;
    /**
     * Uses the mContext set by the constructor. The caller's listener is told onConnected through
     * the inner listener below.
     */
    public void setServiceConnectedListener(ServiceConnectedListener listener) {
        mServiceConnectedListener = listener;
        mCollection = new BookCollectionShadow();
        mCollection.setServiceConnectedListener(serviceConnectedListener);
        mCollection.bindToService(mContext, null);
    }

    /**
     * Optional; without it the USN result is computed but never delivered.
     */
    public void setBookSyncUSNListener(BookSyncUSNListener listener) {
        mBookSyncUSNListener = listener;
    }

    private ServiceConnectedListener serviceConnectedListener = new ServiceConnectedListener() {
        @Override
        public void onConnected() {
            FBLog.d(TAG, "[serviceConnectedListener->onConnected]");
            if (mServiceConnectedListener != null) {
                mServiceConnectedListener.onConnected();
            }
        }

        @Override
        public void onDisconnected() {

        }
    };

    /**
     * Created empty in the constructor and filled in doInBackground. For a type with no stored
     * rows the setter is never called, so that USN stays at the SyncBookUSN default.
     */
    private SyncBookUSN mSyncBookUSN;
    public BookSyncUSNTask(Context context, SyncBook syncBook) {
        FBLog.d(TAG, "[BookSyncUSNTask]");
        mContext = context;
        mSyncBook = syncBook;
        mSyncBookUSN = new SyncBookUSN();
    }

    @Override
    protected void onPreExecute() {
        FBLog.d(TAG, "[onPreExecute]");
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        FBLog.d(TAG, "[doInBackground]");
        // With a null SyncBook no query runs, and the listener receives the empty SyncBookUSN.
        if (mSyncBook != null) {
            BookSyncDataQuery bookSyncDataQuery;

            // Each of the three queries takes the USN from the first returned row only. Examine
            // data is not queried here.
            bookSyncDataQuery = new BookSyncDataQuery(mSyncBook.getUserId(), mSyncBook.getUserBookId(), BookSyncData.DataTypes.Note, true);
            List<BookSyncData> bookSyncDatas = mCollection.booksyncdatas(bookSyncDataQuery);
            if (!bookSyncDatas.isEmpty()) {
                String note_USN = bookSyncDatas.get(0).USN;
                mSyncBookUSN.setBooknoteUSN(note_USN);
            }

            bookSyncDataQuery = new BookSyncDataQuery(mSyncBook.getUserId(), mSyncBook.getUserBookId(), BookSyncData.DataTypes.Digest, true);
            bookSyncDatas = mCollection.booksyncdatas(bookSyncDataQuery);
            if (!bookSyncDatas.isEmpty()) {
                String note_USN = bookSyncDatas.get(0).USN;
                mSyncBookUSN.setBookdigestUSN(note_USN);
            }

            bookSyncDataQuery = new BookSyncDataQuery(mSyncBook.getUserId(), mSyncBook.getUserBookId(), BookSyncData.DataTypes.Mark, true);
            bookSyncDatas = mCollection.booksyncdatas(bookSyncDataQuery);
            if (!bookSyncDatas.isEmpty()) {
                String note_USN = bookSyncDatas.get(0).USN;
                mSyncBookUSN.setBookmarkUSN(note_USN);
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        FBLog.d(TAG, "[onPostExecute]");
        super.onPostExecute(result);
        // Unbinds before delivering the result. Unlike BookSyncTask, mServiceConnectedListener
        // gets no onDisconnected call here.
        mCollection.unbind();
        if (mBookSyncUSNListener != null) {
            mBookSyncUSNListener.onResponseUSN(mSyncBookUSN);
        }
    }

}

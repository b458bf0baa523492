/*
 * Opens a shelf book in the FBReader engine and stores the annotations the reader hands back.
 * openBook() first moves the book to the end of the shelf order and saves it, then builds
 * BookOpenParameters that name this object as the sync listener. When FBReader reports a book to
 * sync, onSyncBookStartToServer() writes its notes, digests and bookmarks into local LitePal
 * tables, uploads the reading time, records the book in UserStore and queues a sync task. init()
 * returns one shared instance, and every construction fills manager through Dagger.
 */
package com.lornebex.sxreader.student.util.openbook;

import android.util.Log;
import android.widget.Toast;

import com.system.JUtils;
import com.zallenex.record.util.AppUtils;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;
import com.lornebex.sxreader.student.data.db.fbreader.DBMarkData;
import com.lornebex.sxreader.student.data.db.fbreader.DBNoteData;
import com.lornebex.sxreader.student.data.db.fbreader.DBReadDuration;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.presenter.service.TaskManager;

import java.util.Collections;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.BookOpenParameters;
import org.geometerplus.fbreader.book.BookReadDuration;
import org.geometerplus.fbreader.book.BookReadSource;
import org.geometerplus.fbreader.book.BookSyncData;
import org.geometerplus.fbreader.book.BookSyncListener;
import org.geometerplus.fbreader.book.SyncBook;
import org.litepal.LitePal;

import rx.schedulers.Schedulers;

public final class OpenBookUtil implements BookSyncListener {

    private static final String TAG = "OpenBookUtils";
    private static final OpenBookUtil instance = new OpenBookUtil();

    /**
     * Checked on every openBook call; while it is false, the book is neither reordered nor opened
     * and the user only sees a toast.
     */
    public static boolean FBReaderCanWork = true;

    public static OpenBookUtil init() {
        return instance;
    }
    @Inject
    protected DataManager manager;
    public OpenBookUtil() {
        DaggerModelComponent.create().inject(this);
    }

    /**
     * 打开书本
     */
    public void openBook(BookShelfBean myBook, String bookPath) {
        if(!FBReaderCanWork){
            Toast.makeText(JUtils.getApplication(),"阅读器未准备就绪，请稍后再试。",Toast.LENGTH_SHORT).show();
            return;
        }
        // Takes the highest orderNo stored for any shelf book and adds one, so the opened book
        // sorts after all others; with a current maximum of 7 it gets 8.
        int orderNo = LitePal.max(BookShelfBean.class, "orderNo", int.class);
        orderNo++;
        UserStore.supdateBookShelfOrder = true;
        myBook.setOrderNo(orderNo);
        myBook.setIsSync(0);
        // The new order is saved before the reader is opened, so it is stored even if opening does
        // not go ahead.
        myBook.save();

        openBookByAnnotationInfo(myBook, bookPath);
    }

    private void openBookByAnnotationInfo(BookShelfBean myBookBean, String bookPath) {
        String userId = UserStore.getCurrentUser().getUserId();
        String bookId = myBookBean.getBasicBookId();

        // bookId is the bean's basic book id, passed both to the constructor and again as
        // originalBookId.
        BookOpenParameters parameters = new BookOpenParameters(JUtils.getApplication(), userId, bookId, myBookBean.getType());
        parameters.bookPath = bookPath;
        // Registering this object is what makes FBReader report annotations back through
        // onSyncBookStartToServer below.
        parameters.syncListener = this;
        // The USN comes from the book record last stored for this user; onSyncBookStartToServer
        // replaces that record through setBooksFromServer.
        parameters.syncUSN = UserStore.getBooksFromServer(userId).getSyncBookUSN();
        parameters.einkVersion = AppUtils.getAppVersionName(JUtils.getApplication());
        parameters.userName = UserStore.getCurrentUser().fullname;
        parameters.originalBookId = bookId;
        //图书阅读来源,全部用的是epub
        parameters.setBookSource(BookReadSource.EpubText);
        FBReader.openBook(parameters);

    }

    /**
     * Runs three matching loops, one per annotation kind, each copying every BookSyncData field
     * into its own table row; the only difference is which USN counter supplies the usn value.
     */
    @Override
    public void onSyncBookStartToServer(SyncBook book, String bookUserName) {
        Log.e("test", "[onSyncBook]===== userId: " + book.getUserId() + ", bookId: " + book.getUserBookId());
        Log.e("test", "[onSyncBook]===== bookNoteCount: " + book.getBooknotes().size());
        Log.e("test", "[onSyncBook]===== bookDigestCount: " + book.getBookdigests().size());
        Log.e("test", "[onSyncBook]===== bookMarkCount: " + book.getBookmarks().size());
        for (BookSyncData data : book.getBooknotes()) {
            // The usn argument is evaluated once per record, so each note takes its own value from
            // the note counter; DataType is stored as its enum ordinal, so reordering that enum
            // would change the meaning of saved rows.
            DBNoteData dbNoteData = new DBNoteData(
                    0,
                    data.AccessTime,
                    data.BookId,
                    data.UserBookId,
                    data.Text,
                    data.Type,
                    data.Character,
                    data.CreationTime,
                    data.DataType.ordinal(),
                    data.EndCharacter,
                    data.EndParagraph,
                    data.EndWord,
                    data.ModelId,
                    data.ModificationTime,
                    data.OriginalText,
                    data.Paragraph,
                    data.StyleId,
                    data.Uid,
                    data.UserId,
                    UserStore.getMaxUsn().setBooknoteUSNAdd(1),
                    data.VersionUid,
                    data.Visible,
                    data.VoiceEinkUrl,
                    data.VoiceLocalPath,
                    data.Word);
            // saveOrUpdate updates any row whose uid matches and inserts only when none does, so
            // syncing the same annotation twice keeps one row with the newer values.
            dbNoteData.saveOrUpdate("uid = ?", data.Uid);

            Log.e("usn","笔记当前usn:"+dbNoteData.getUsn());

        }
        for (BookSyncData data : book.getBookdigests()) {
            // Same mapping as for notes, with the USN drawn from the digest counter.
            DBDigestData dbNoteData = new DBDigestData(
                    0,
                    data.AccessTime,
                    data.BookId,
                    data.UserBookId,
                    data.Text,
                    data.Type,
                    data.Character,
                    data.CreationTime,
                    data.DataType.ordinal(),
                    data.EndCharacter,
                    data.EndParagraph,
                    data.EndWord,
                    data.ModelId,
                    data.ModificationTime,
                    data.OriginalText,
                    data.Paragraph,
                    data.StyleId,
                    data.Uid,
                    data.UserId,
                    UserStore.getMaxUsn().setBookdigestUSNAdd(1),
                    data.VersionUid,
                    data.Visible,
                    data.VoiceEinkUrl,
                    data.VoiceLocalPath,
                    data.Word);
            dbNoteData.saveOrUpdate("uid = ?", data.Uid);
            Log.e("usn","标注当前usn:"+dbNoteData.getUsn());
        }
        for (BookSyncData data : book.getBookmarks()) {
            // Bookmarks use the same mapping again, with the bookmark USN counter.
            DBMarkData dbNoteData = new DBMarkData(
                    0,
                    data.AccessTime,
                    data.BookId,
                    data.UserBookId,
                    data.Text,
                    data.Type,
                    data.Character,
                    data.CreationTime,
                    data.DataType.ordinal(),
                    data.EndCharacter,
                    data.EndParagraph,
                    data.EndWord,
                    data.ModelId,
                    data.ModificationTime,
                    data.OriginalText,
                    data.Paragraph,
                    data.StyleId,
                    data.Uid,
                    data.UserId,
                    UserStore.getMaxUsn().setBookmarkUSNAdd(1),
                    data.VersionUid,
                    data.Visible,
                    data.VoiceEinkUrl,
                    data.VoiceLocalPath,
                    data.Word);
            dbNoteData.saveOrUpdate("uid = ?", data.Uid);
            Log.e("usn","书签当前usn:"+dbNoteData.getUsn());
        }
        //阅读时长上传
        BookReadDuration d = book.getBookReadDuration();
        // Reading time is sent as a one-element list on the io scheduler; the plain BaseSubscriber
        // leaves the result unhandled here, and this method does not wait for it.
        if (d != null) {
            manager.setReadDuration(Collections.singletonList(new DBReadDuration(d.userId, d.bookId, d.beginTime, d.endTime, d.einkTime, d.imei)))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<ResponseBody>());
        }
        //添加同步笔记事件
        UserStore.setBooksFromServer(book);
        // Queued only after every note, digest and bookmark row above has been written.
        TaskManager.getInstance().addSyncFBReaderTask();
    }
}

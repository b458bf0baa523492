/*
 * Keeps listening progress for the book that is playing, as a process-wide singleton whose book
 * ids and shelf flag callers set before any save. Each save upserts one DBAudioProgress row keyed
 * by listen id, book id and user id. Rows for shelved books are marked 0 and may be pushed to the
 * server through a lazily created AudioProgressModel, which deletes the row once the upload
 * succeeds. Rows marked 1, for books not on the shelf, stay local and are purged the next time
 * getCurrentProgress reads.
 */
package com.lornebex.sxreader.student.presenter.service.audiotask;

import android.text.TextUtils;

import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.db.DBAudioProgress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * 类描述：听书进度管理
 */
public class AudioProgressTask {

    private boolean isInBookShelf;
    private String mAudioBookId, mBookId;
    private AudioProgressModel mAudioProgressModel;

    /**
     * Volatile so that the double-checked locking in instance() never exposes a half-built object.
     */
    private static volatile AudioProgressTask sAudioProgressTask;

    public static AudioProgressTask instance() {
        if (sAudioProgressTask == null) {
            synchronized (AudioProgressTask.class) {
                if (sAudioProgressTask == null) {
                    sAudioProgressTask = new AudioProgressTask();
                }
            }
        }
        return sAudioProgressTask;
    }

    private AudioProgressTask() {
    }

    public void setBookIDs(String audioBookId, String bookId) {
        this.mAudioBookId = audioBookId;
        this.mBookId = bookId;
    }

    public void setBookInShelfStatus(boolean inShelfStatus) {
        this.isInBookShelf = inShelfStatus;
    }

    /**
     * Does nothing until setBookIDs has given both ids a non-empty value. For a shelved book the
     * row is stored with flag 0 and sent at once; otherwise it is stored with flag 1 and never
     * sent from here.
     */
    public synchronized void saveProgress(String listenId, long location) {
        if (TextUtils.isEmpty(mAudioBookId) || TextUtils.isEmpty(mBookId)) {
            return;
        }
        //保存值数据系统
        String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        DBAudioProgress progress = new DBAudioProgress(mAudioBookId, mBookId, listenId, location, updateTime);
        if (isInBookShelf) {//在书架上的书籍，激励书籍通知更新本地数据和服务器数据
            progress.setInBookShelf(0);
            progress.saveOrUpdate("audiolistenid=? and bookid=? and userid=?", progress.getAudioListenId(), progress.getBookId(), progress.getUserId());
            syncAudioProgressToServer(progress);
        } else {//非书架上的书籍，只更新本地数据，不进行通知
            progress.setInBookShelf(1);
            progress.saveOrUpdate("audiolistenid=? and bookid=? and userid=?", progress.getAudioListenId(), progress.getBookId(), progress.getUserId());
        }
    }

    /**
     * Does the same upsert as saveProgress but never uploads; a shelved row marked 0 is sent later
     * by notifyProgressAuto or syncProgressAutoByNew.
     */
    public synchronized void saveProgressAuto(String listenId, long location) {
        if (TextUtils.isEmpty(mAudioBookId) || TextUtils.isEmpty(mBookId)) {
            return;
        }
        //保存值数据系统
        String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        DBAudioProgress progress = new DBAudioProgress(mAudioBookId, mBookId, listenId, location, updateTime);
        if (isInBookShelf) {//在书架上的书籍，激励书籍通知更新
            progress.setInBookShelf(0);
        } else {//非书架上的书籍，只更新本地数据，不进行通知
            progress.setInBookShelf(1);
        }
        progress.saveOrUpdate("audiolistenid=? and bookid=? and userid=?", progress.getAudioListenId(), progress.getBookId(), progress.getUserId());
    }

    public synchronized void notifyProgressAuto(String audioBookId, String bookId) {
        DBAudioProgress progress = LitePal.where("audiolistenid=? and bookid=? and userid=? and isinbookshelf = 0",
                audioBookId, bookId, UserStore.getCurrentUser().userId).findFirst(DBAudioProgress.class);
        syncAudioProgressToServer(progress);
    }

    public synchronized void syncProgressAutoByNew() {
        if (mAudioBookId != null && mBookId != null) {
            notifyProgressAuto(mAudioBookId, mBookId);
        }
    }

    /**
     * Promotes a stored row to flag 0 before uploading it, so progress recorded while the book was
     * off the shelf survives the purge in getCurrentProgress.
     */
    public synchronized void notifyProgress(String audioBookId, String bookId) {
        DBAudioProgress progress = LitePal.where("audiolistenid=? and bookid=? and userid=?",
                audioBookId, bookId, UserStore.getCurrentUser().userId).findFirst(DBAudioProgress.class);
        if (progress != null) {
            progress.setInBookShelf(0);
            progress.saveOrUpdate("audiolistenid=? and bookid=? and userid=?",
                    audioBookId, bookId, UserStore.getCurrentUser().userId);
            syncAudioProgressToServer(progress);
        }
    }

    public DBAudioProgress getCurrentProgress(String bookId, String listenId) {
        // Removes every off-shelf row, for all users, before the lookup, so off-shelf progress
        // lasts only until the next read.
        LitePal.deleteAll(DBAudioProgress.class, "isinbookshelf=?", "1");
        return LitePal.where("audiolistenid=? and bookid=? and userid=?",
                listenId, bookId, UserStore.getCurrentUser().userId).findFirst(DBAudioProgress.class);
    }

    public synchronized void syncAudioProgressToServer(DBAudioProgress progress) {
        if (progress == null) {
            return;
        }
        if (mAudioProgressModel == null) {
            mAudioProgressModel = new AudioProgressModel();
        }
        mAudioProgressModel.saveProgress(progress);
    }
}

/*
 * Stores how far an audiobook has been played, as a LitePal row. The row holds the listen id, the
 * book id, the current chapter, the time position, an update stamp, the owning user and a
 * bookshelf flag. The constructor fills everything except the bookshelf flag and takes the user id
 * from UserStore. Rows are written through the save methods inherited from LitePalSupport.
 */
package com.lornebex.sxreader.student.data.db;

import com.lornebex.sxreader.student.consts.UserStore;

import org.litepal.crud.LitePalSupport;

/**
 * 有声书的播放进度
 */
public class DBAudioProgress extends LitePalSupport {
    private String audioListenId;//听书标识id
    private String bookId;//书籍id
    private String currentContentId;//听书当前播放目录id
    private long currentAudioTime;//听书当前播放进度
    private String updateTime;//此记录更新时间
    private String userId;//用户id
    /**
     * Kept as an int rather than a boolean; it stays 0 until setInBookShelf is called.
     */
    private int isInBookShelf;//是否在书架中

    /**
     * userId is not a parameter; it is always taken from the user current in UserStore when the
     * object is created, and only setUserId can change it afterwards.
     */
    public DBAudioProgress(String audioListenId, String bookId, String currentContentId, long currentAudioTime, String updateTime) {
        this.audioListenId = audioListenId;
        this.bookId = bookId;
        this.currentContentId = currentContentId;
        this.currentAudioTime = currentAudioTime;
        this.updateTime = updateTime;
        this.userId = UserStore.getCurrentUser().userId;
    }

    public int isInBookShelf() {
        return isInBookShelf;
    }

    public void setInBookShelf(int inBookShelf) {
        isInBookShelf = inBookShelf;
    }

    public String getAudioListenId() {
        return audioListenId;
    }

    public void setAudioListenId(String audioListenId) {
        this.audioListenId = audioListenId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getCurrentContentId() {
        return currentContentId;
    }

    public void setCurrentContentId(String currentContentId) {
        this.currentContentId = currentContentId;
    }

    public long getCurrentAudioTime() {
        return currentAudioTime;
    }

    public void setCurrentAudioTime(long currentAudioTime) {
        this.currentAudioTime = currentAudioTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

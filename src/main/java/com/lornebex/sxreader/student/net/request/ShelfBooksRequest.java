/*
 * Builds a sync request for one user from the sync numbers stored locally with LitePal. The
 * constructor looks up the user's DBLocalUsn row. If there is none, it uses a freshly constructed
 * DBLocalUsn for that user, which is not saved here. It then copies each of the six counters,
 * minus one, into public fields and logs how long the lookup took.
 */
package com.lornebex.sxreader.student.net.request;

import android.util.Log;

import com.lornebex.sxreader.student.data.db.DBLocalUsn;

import org.litepal.LitePal;

public class ShelfBooksRequest {
    /**
     * userId : 用户标识
     * myBookUsn ：	    Integer		是		我的图书usn
     * bookReadProgressUsn	Integer		是		记录epub阅读进度usn
     * bookNoteUsn	Integer		是		笔记usn
     * bookMarkUsn	Integer		是		书签usn
     * bookDigestUsn	Integer		是		摘录usn
     * pdfReadProgressUsn	Integer		是		记录pdf阅读进度usn
     */
    public String userId;
    public int myBookUsn;
    public int bookReadProgressUsn;
    public int bookNoteUsn;
    public int bookMarkUsn;
    public int bookDigestUsn;
    public int pdfReadProgressUsn;

    public ShelfBooksRequest(String userId) {
        // Start time for the elapsed-time log at the end of the constructor.
        long current = System.currentTimeMillis();
        this.userId = userId;
        // Takes only the first row whose userId matches; null means this user has no stored
        // counters.
        DBLocalUsn localUsn = LitePal.where("userId=?", userId).findFirst(DBLocalUsn.class);
        if (null==localUsn){
            localUsn=new DBLocalUsn(userId);
        }
        // Each field is sent one below the stored value, so a stored myBookUsn of 42 goes out as
        // 41. An int counter at Integer.MIN_VALUE would wrap to Integer.MAX_VALUE.
        myBookUsn = localUsn.getMyBookUsn()-1;
        bookReadProgressUsn = localUsn.getBookReadProgressUsn()-1;
        bookNoteUsn = localUsn.getBookNoteUsn()-1;
        bookMarkUsn = localUsn.getBookMarkUsn()-1;
        bookDigestUsn = localUsn.getBookDigestUsn()-1;
        pdfReadProgressUsn = localUsn.getPdfReadProgressUsn()-1;
            // Logs the milliseconds spent, query included, at error level under the tag test.
            Log.e("test","查询usn耗时:"+(System.currentTimeMillis()-current));

    }

    public int getBookDigestUsn() {
        return bookDigestUsn;
    }

    public void setBookDigestUsn(int bookDigestUsn) {
        this.bookDigestUsn = bookDigestUsn;
    }

    public int getBookMarkUsn() {
        return bookMarkUsn;
    }

    public void setBookMarkUsn(int bookMarkUsn) {
        this.bookMarkUsn = bookMarkUsn;
    }

    public int getBookNoteUsn() {
        return bookNoteUsn;
    }

    public void setBookNoteUsn(int bookNoteUsn) {
        this.bookNoteUsn = bookNoteUsn;
    }

    public int getBookReadProgressUsn() {
        return bookReadProgressUsn;
    }

    public void setBookReadProgressUsn(int bookReadProgressUsn) {
        this.bookReadProgressUsn = bookReadProgressUsn;
    }

    public int getMyBookUsn() {
        return myBookUsn;
    }

    public void setMyBookUsn(int myBookUsn) {
        this.myBookUsn = myBookUsn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPdfReadProgressUsn() {
        return pdfReadProgressUsn;
    }

    public void setPdfReadProgressUsn(int pdfReadProgressUsn) {
        this.pdfReadProgressUsn = pdfReadProgressUsn;
    }
}

/*
 * Keeps one LitePal row per user with six int usn counters: digests, bookmarks, notes, my books,
 * PDF progress and read progress. A new ledger starts every counter at 1. Each ...Add method
 * raises one counter, calls saveOrUpdate matched on userId and returns the new value. saveOrUpdate
 * updates that user's row if it exists, or inserts the row if it does not.
 */
package com.lornebex.sxreader.student.data.db;

import org.litepal.crud.LitePalSupport;

/**
 * 本地usn账本
 */
public class DBLocalUsn extends LitePalSupport {
    private String userId;
    private int bookDigestUsn;
    private int bookMarkUsn;
    private int bookNoteUsn;
    private int myBookUsn;
    private int pdfReadProgressUsn;
    private int bookReadProgressUsn;

    /**
     * Every saveOrUpdate call matches rows on this userId, so it must hold the right user before
     * any ...Add method runs.
     */
    public DBLocalUsn(String userId) {
        this.userId = userId;
        this.bookDigestUsn = 1;
        this.bookMarkUsn = 1;
        this.bookNoteUsn = 1;
        this.myBookUsn = 1;
        this.pdfReadProgressUsn = 1;
        this.bookReadProgressUsn = 1;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters change only the in-memory values; nothing reaches the database until an ...Add
     * method or an inherited save call runs.
     */
    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getPdfReadProgressUsn() {
        return pdfReadProgressUsn;
    }

    public void setPdfReadProgressUsn(int pdfReadProgressUsn) {
        this.pdfReadProgressUsn = pdfReadProgressUsn;
    }

    @Override
    public String toString() {
        // Lists userId and all six counters on one line for logging.
        final StringBuilder sb = new StringBuilder("DBLocalUsn{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", bookDigestUsn=").append(bookDigestUsn);
        sb.append(", bookMarkUsn=").append(bookMarkUsn);
        sb.append(", bookNoteUsn=").append(bookNoteUsn);
        sb.append(", myBookUsn=").append(myBookUsn);
        sb.append(", pdfReadProgressUsn=").append(pdfReadProgressUsn);
        sb.append(", bookReadProgressUsn=").append(bookReadProgressUsn);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Example: with myBookUsn at 1, updateBookshelfUsnAdd(2) sets it to 3, writes the row whose
     * userId matches and returns 3. A negative usn lowers the counter.
     */
    public int updateBookshelfUsnAdd(int usn) {
        this.myBookUsn += usn;
        saveOrUpdate("userId=?", userId);
        return this.myBookUsn;
    }

    public int setBooknoteUSNAdd(int usn) {
        this.bookNoteUsn += usn;
        saveOrUpdate("userId=?", userId);
        return this.bookNoteUsn;
    }

    public int setBookdigestUSNAdd(int usn) {
        this.bookDigestUsn += usn;
        saveOrUpdate("userId=?", userId);
        return this.bookDigestUsn;
    }


    public int setBookmarkUSNAdd(int usn) {
        this.bookMarkUsn += usn;
        saveOrUpdate("userId=?", userId);
        return this.bookMarkUsn;
    }

    public int setBookprogressUSNAdd(int usn) {
        this.bookReadProgressUsn += usn;
        saveOrUpdate("userId=?", userId);
        return this.bookReadProgressUsn;
    }
}

/*
 * Holds five usn counters, for notes, digests, bookmarks, reading progress and the bookshelf, all
 * starting at 0. The getters and setters drop the "my" prefix of the field names. The ...Add
 * methods add to a counter in memory only and never save, unlike those in DBLocalUsn, so changes
 * persist only through an inherited LitePalSupport save.
 */
package com.lornebex.sxreader.student.data.db;

import org.litepal.crud.LitePalSupport;

/**
 * 同步书籍usn账本
 */
public class DBSyncBookUSN extends LitePalSupport {
    /**
     * volatile lets a value written on one thread be seen on another thread without extra locking.
     */
    protected volatile int myBooknoteUSN;
    protected volatile int myBookdigestUSN;
    protected volatile int myBookmarkUSN;
    protected volatile int myBookprogressUSN;
    protected volatile int myBookShelfUSN;

    public DBSyncBookUSN() {
        myBooknoteUSN = 0;
        myBookdigestUSN = 0;
        myBookmarkUSN = 0;
        myBookprogressUSN = 0;
        myBookShelfUSN = 0;
    }

    public int getBookShelfUSN() {
        return myBookShelfUSN;
    }

    public void setBookShelfUSN(int myBookShelfUSN) {
        this.myBookShelfUSN = myBookShelfUSN;
    }

    public int getBooknoteUSN() {
        return myBooknoteUSN;
    }

    public void setBooknoteUSN(int myBooknoteUSN) {
        this.myBooknoteUSN = myBooknoteUSN;
    }

    public int getBookdigestUSN() {
        return myBookdigestUSN;
    }

    public void setBookdigestUSN(int myBookdigestUSN) {
        this.myBookdigestUSN = myBookdigestUSN;
    }

    public int getBookmarkUSN() {
        return myBookmarkUSN;
    }

    public void setBookmarkUSN(int myBookmarkUSN) {
        this.myBookmarkUSN = myBookmarkUSN;
    }

    public int getBookprogressUSN() {
        return myBookprogressUSN;
    }

    public void setBookprogressUSN(int myBookprogressUSN) {
        this.myBookprogressUSN = myBookprogressUSN;
    }

    /**
     * Unlike the other add methods, this one returns nothing; read the result back with
     * getBookShelfUSN.
     */
    public void setBookshelfUsnAdd(int usn) {
        this.myBookShelfUSN += usn;
    }


    /**
     * Example: with myBookprogressUSN at 4, an argument of 3 gives 7, which is stored and
     * returned.
     */
    public int setBookprogressUSNAdd(int usn) {
        this.myBookprogressUSN += usn;
        return this.myBookprogressUSN;
    }


    public int setBookmarkUSNAdd(int usn) {
        this.myBookmarkUSN += usn;
        return this.myBookmarkUSN;
    }

    public int setBooknoteUSNAdd(int usn) {
        this.myBooknoteUSN += usn;
        return this.myBooknoteUSN;
    }

    public int setBookdigestUSNAdd(int usn) {
        this.myBookdigestUSN += usn;
        return this.myBookdigestUSN;
    }
}

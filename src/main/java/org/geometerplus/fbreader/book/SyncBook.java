/*
 * Collects one user's sync payload for a book: four BookSyncData lists (notes, digests, marks,
 * examines), an optional read duration, and a SyncBookUSN holding one int per kind. Callers append
 * batches with the add methods and read the same internal lists back through the getters. clear()
 * resets every list and value for a fresh round.
 */
package org.geometerplus.fbreader.book;

import java.util.ArrayList;
import java.util.List;

public final class SyncBook {
    private static final String TAG = SyncBook.class.getSimpleName();
    protected volatile String myUserId;
    protected volatile String myUserBookId;
    protected volatile String mOriginalBookId;
    protected volatile SyncBookUSN mySyncBookUSN;
    protected volatile List<BookSyncData> myBooknotes;
    protected volatile List<BookSyncData> myBookdigests;
    protected volatile List<BookSyncData> myBookmarks;
    protected volatile List<BookSyncData> myBookexamines;
    protected volatile BookReadDuration myBookReadDuration;

    public SyncBook(String userId) {
        // Book ids default to empty strings, not null.
        this(userId, "", "");
    }


    public SyncBook(String userId, String userbookId, String mOriginalBookId) {
        myUserId = userId;
        myUserBookId = userbookId;
        this.mOriginalBookId = mOriginalBookId;
        mySyncBookUSN = new SyncBookUSN();
        myBooknotes = new ArrayList<BookSyncData>();
        myBookdigests = new ArrayList<BookSyncData>();
        myBookmarks = new ArrayList<BookSyncData>();
        myBookexamines = new ArrayList<BookSyncData>();
    }

    public String getUserId() {
        // A null user id is reported as "1"; the book ids have no such fallback.
        return null == myUserId ? "1" : myUserId;
    }

    public String getUserBookId() {

        return myUserBookId;
    }

    public String getOriginalBookId() {
        return mOriginalBookId;
    }

    public SyncBookUSN getSyncBookUSN() {
        return this.mySyncBookUSN;
    }

    /**
     * Copies values into the existing SyncBookUSN and keeps its own reference. The examine value
     * is not copied, so it keeps its old value. A null argument throws NullPointerException.
     */
    public void setSyncBookUSN(SyncBookUSN newSyncBookUSN) {
        this.mySyncBookUSN.setBooknoteUSN(newSyncBookUSN.getBooknoteUSN());
        this.mySyncBookUSN.setBookdigestUSN(newSyncBookUSN.getBookdigestUSN());
        this.mySyncBookUSN.setBookmarkUSN(newSyncBookUSN.getBookmarkUSN());
    }

    /**
     * Despite the name, this overwrites the value: addBooknoteUSN(5) after 3 leaves 5, not 8.
     */
    public void addBooknoteUSN(int usn) {
        this.mySyncBookUSN.setBooknoteUSN(usn);
    }

    public void addBookdigestUSN(int usn) {
        this.mySyncBookUSN.setBookdigestUSN(usn);
    }

    public void addBookexamineUSN(int usn) {
        this.mySyncBookUSN.setBookexamineUSN(usn);
    }

    public void addBookmarkUSN(int usn) {
        this.mySyncBookUSN.setBookmarkUSN(usn);

    }

    /**
     * Returns the internal list itself, so changes made by the caller show up here.
     */
    public List<BookSyncData> getBooknotes() {
        return myBooknotes;
    }

    /**
     * Appends the whole batch without removing duplicates. A null list throws
     * NullPointerException.
     */
    public void addBooknotes(List<BookSyncData> syncDataList) {
        myBooknotes.addAll(syncDataList);
    }

    public List<BookSyncData> getBookdigests() {

        return myBookdigests;
    }

    public void addBookdigests(List<BookSyncData> syncDataList) {
        myBookdigests.addAll(syncDataList);
    }

    public List<BookSyncData> getBookexamines() {
        return myBookexamines;
    }

    public void addBookexamines(List<BookSyncData> syncDataList) {
        myBookexamines.addAll(syncDataList);
    }

    public List<BookSyncData> getBookmarks() {
        return myBookmarks;
    }

    public void addBookmarks(List<BookSyncData> syncDataList) {
        myBookmarks.addAll(syncDataList);
    }

    public void setBookReadDuration(BookReadDuration bookReadDuration) {
        this.myBookReadDuration = bookReadDuration;
    }

    public BookReadDuration getBookReadDuration() {
        return this.myBookReadDuration;
    }

    /**
     * Unlike setSyncBookUSN, this also zeroes the examine value, and it sets the read duration
     * back to null.
     */
    public void clear() {
        this.myBooknotes.clear();
        this.myBookdigests.clear();
        myBookexamines.clear();
        this.myBookmarks.clear();
        myBookReadDuration = null;
        //全部清0，全量
        this.mySyncBookUSN.setBooknoteUSN(0);
        this.mySyncBookUSN.setBookdigestUSN(0);
        this.mySyncBookUSN.setBookmarkUSN(0);
        this.mySyncBookUSN.setBookexamineUSN(0);
    }

    @Override
    public String toString() {
        // Only the USN values are printed; the ids and lists are left out.
        return "SyncBook{" +
                "mySyncBookUSN=" + mySyncBookUSN.toString() +
                '}';
    }
}

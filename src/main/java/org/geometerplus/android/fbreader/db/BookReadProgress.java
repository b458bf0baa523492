package org.geometerplus.android.fbreader.db;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row with one user's reading position and rating of one book; isSync 0 marks a local
 * change not yet sent to the server. bookId is the user's book id, bookInfoId the catalogue id.
 */
public class BookReadProgress extends LitePalSupport {
    public String userId;
    public String bookId;
    public String bookInfoId;
    public int usn;
    public int isSync;
    public long creationTime;
    public long currentWords;
    public long totalWords;
    public int positionParagraph;
    public int positionWord;
    public int positionCharacter;
    public int ratingNumber;
    public String ratingText;

    public BookReadProgress() {
    }

    public BookReadProgress(String userId, String bookId) {
        this.userId = userId;
        this.bookId = bookId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserBookId() {
        return bookId;
    }

    public long getCurrentWords() {
        return currentWords;
    }

    public long getTotalWords() {
        return totalWords;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setUsn(int usn) {
        this.usn = usn;
    }
}

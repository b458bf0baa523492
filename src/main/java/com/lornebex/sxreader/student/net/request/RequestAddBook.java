/*
 * Request body for adding a book to the shelf, fixed at construction; all three values are stored
 * as given, and only the two ids can be read back.
 */
package com.lornebex.sxreader.student.net.request;

/**
 * 加入书架：bookId 为要加入的书（听书时为听书id），originBookId 为其原书id
 */
public class RequestAddBook {
    private String bookId;
    private int type;
    private String originBookId;

    public RequestAddBook(String bookId, int type, String originBookId) {
        this.bookId = bookId;
        this.type = type;
        this.originBookId = originBookId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getOriginBookId() {
        return originBookId;
    }
}

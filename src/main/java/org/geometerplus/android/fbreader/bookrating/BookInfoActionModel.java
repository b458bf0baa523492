package org.geometerplus.android.fbreader.bookrating;

/**
 * Answer of getBookDetailsAction: what the asking user has done with a book. collectBookId is
 * empty while the book is not in the user's collection.
 */
public class BookInfoActionModel {
    public DataBean data;

    public static class DataBean {
        public String collectBookId;
    }
}

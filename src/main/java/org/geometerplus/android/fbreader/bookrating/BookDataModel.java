package org.geometerplus.android.fbreader.bookrating;

/**
 * Answer of getReadInfo: the book a rating belongs to.
 */
public class BookDataModel {
    public DataBean data;

    public static class DataBean {
        public String bookName;
        public String author;
        public String coverUrl;
    }
}

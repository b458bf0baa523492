package org.geometerplus.android.fbreader.bookrating;

/**
 * Answer of getBookDetails: a book's catalogue data and its rating summary.
 */
public class BookInfoModel {
    public DataBean data;

    public static class DataBean {
        public String bookName;
        public String author;
        public String coverUrl;
        public float score;
        public int commentNum;
    }
}

/*
 * Holds the settings used to open a book: its identifiers, type, sync state and listener. Setting
 * the source to the Activity code also loads the matching BookReadTask row through LitePal, and
 * the getter supplies an empty BookReadTask when none was loaded.
 */
package org.geometerplus.fbreader.book;

import android.content.Context;

import org.geometerplus.android.fbreader.db.BookReadTask;
import org.litepal.LitePal;

public class BookOpenParameters {

    public Context context;
    public String userId;
    public String bookId;
    public String bookPath;
    public int bookType;
    public SyncBookUSN syncUSN;
    public String einkVersion;
    public BookSyncListener syncListener;
    public String originalBookId;
    public String userName;
    private String bookSource;
    private BookReadTask bookReadTask;

    public BookOpenParameters(Context context, String userId, String bookId, int bookType) {
        this.context = context;
        this.bookId = bookId;
        this.bookType = bookType;
        this.userId = userId;
    }

    public void setBookSource(String bookSource){
        this.bookSource = bookSource;
        // Only the Activity code "3" triggers a lookup. It uses the bookId and userId set by the
        // constructor and keeps the first matching row.
        if(BookReadSource.Activity.equals(bookSource)){
            bookReadTask = LitePal.where("bookInfoId=? and userId=?",this.bookId, this.userId).findFirst(BookReadTask.class);
        }

    }

    public BookReadTask getBookReadTask(){
        if(bookReadTask == null){
            bookReadTask = new BookReadTask();
        }
        return bookReadTask;
    }

    public void setBookReadTask(BookReadTask bookReadTask){
        this.bookReadTask = bookReadTask;
    };

    public String getBookSource(){
        return this.bookSource;
    }

}

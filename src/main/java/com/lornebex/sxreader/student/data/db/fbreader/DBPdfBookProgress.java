/*
 * LitePal row holding the reading page of a PDF for each user and book; isSync is the only field
 * this class can change after loading.
 */
package com.lornebex.sxreader.student.data.db.fbreader;

import org.litepal.crud.LitePalSupport;

/**
 * PDF图书的阅读进度，按用户与图书各一行；isSync 1 表示已与服务器同步
 */
public class DBPdfBookProgress extends LitePalSupport {
    private String userId;
    private String bookId;
    private int page;
    private int isSync;

    public String getUserId() {
        return userId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }
}

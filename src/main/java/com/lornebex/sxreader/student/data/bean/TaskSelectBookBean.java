/*
 * Read-only book choice for a task: the book id plus the name and cover URL for display, all read
 * through getters.
 */
package com.lornebex.sxreader.student.data.bean;

/**
 * 任务可选图书
 */
public class TaskSelectBookBean {
    private String bookInfoId;
    private String bookName;
    private String coverUrl;

    public String getBookInfoId() {
        return bookInfoId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}

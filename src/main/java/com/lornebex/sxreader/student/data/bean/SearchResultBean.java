/*
 * Read-only book search result with getters only: bookInfoId identifies the book, and the other
 * four fields hold display text and a cover address.
 */
package com.lornebex.sxreader.student.data.bean;

/**
 * 书城搜索结果
 */
public class SearchResultBean {
    private String bookInfoId;
    private String bookName;
    private String author;
    private String coverUrl;
    private String contentAbstract;

    public String getBookInfoId() {
        return bookInfoId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }
}

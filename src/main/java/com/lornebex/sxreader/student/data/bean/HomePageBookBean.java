/*
 * Read-only home page book item exposed through getters only; audioListenId is a field separate
 * from id and sits next to the book's name and cover URL.
 */
package com.lornebex.sxreader.student.data.bean;

/**
 * 首页图书/听书
 */
public class HomePageBookBean {
    private String id;
    private String bookName;
    private String coverUrl;
    private String audioListenId;

    public String getId() {
        return id;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getAudioListenId() {
        return audioListenId;
    }
}

/*
 * Read-only entry for a recommended book list: an id, a display title and an attachment id, with
 * getters and no setters.
 */
package com.lornebex.sxreader.student.data.bean;

/**
 * 首页好书推荐（书单）
 */
public class HomePageGoodBookSBean {
    private String id;
    private String title;
    private String attachId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAttachId() {
        return attachId;
    }
}

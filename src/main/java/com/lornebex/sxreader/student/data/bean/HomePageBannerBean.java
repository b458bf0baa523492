/*
 * Read-only banner item; check getType before treating getEventId as either a book id or a web
 * address.
 */
package com.lornebex.sxreader.student.data.bean;

/**
 * 首页轮播：type 1 图书(eventId为图书id)，2 H5(eventId为网址)
 */
public class HomePageBannerBean {
    private String attachId;
    private int type;
    private String eventId;

    public String getAttachId() {
        return attachId;
    }

    public int getType() {
        return type;
    }

    public String getEventId() {
        return eventId;
    }
}

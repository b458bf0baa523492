/*
 * Request holding an event ID and a book type code, with getters and setters.
 */
package com.lornebex.sxreader.student.net.request;

public class RequestId {
    private String eventId;
    private int bookType;   // int: 图书类型:0.EPUB,1.PDF2.纸质

    public RequestId() {
    }

    /**
     * Sets only eventId; bookType stays at its int default of 0, the first code listed on the
     * field.
     */
    public RequestId(String id) {
        this.eventId = id;
    }

    public RequestId(String eventId, int bookType) {
        this.eventId = eventId;
        this.bookType = bookType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }



}

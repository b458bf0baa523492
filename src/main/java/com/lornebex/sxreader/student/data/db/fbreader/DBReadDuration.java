/*
 * Defines a LitePal-persisted record of one reading session: user, book, begin and end times, an
 * extra time string and a device identifier, all stored as strings set once in the constructor.
 * toString formats every field for logging.
 */
package com.lornebex.sxreader.student.data.db.fbreader;

import org.litepal.crud.LitePalSupport;

public class DBReadDuration extends LitePalSupport {
    private String userId;
    private String bookId;
    private String beginTime;//阅读开始时间
    private String endTime;  //阅读结束时间
    private String einkTime;
    private String imei;

    /**
     * Stores each argument unchanged; no parsing or validation of the time strings happens here.
     */
    public DBReadDuration(String userId, String bookId, String beginTime, String endTime, String einkTime, String imei) {
        this.userId = userId;
        this.bookId = bookId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.einkTime = einkTime;
        this.imei = imei;
    }

    /**
     * Wraps each value in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "DBReadDuration{" +
                "userId='" + userId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", einkTime='" + einkTime + '\'' +
                ", imei='" + imei + '\'' +
                '}';
    }
}

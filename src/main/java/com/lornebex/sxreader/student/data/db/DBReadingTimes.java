/*
 * Holds one reading-time total per user as a LitePal row, with times kept as a long. userid has a
 * unique column constraint, so the table keeps at most one row per user id.
 */
package com.lornebex.sxreader.student.data.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class DBReadingTimes extends LitePalSupport {
    @Column(unique = true) private String userid;
    private long times;
    public DBReadingTimes() {
    }

    public DBReadingTimes(String userid, long times) {
        this.userid = userid;
        this.times = times;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }
}

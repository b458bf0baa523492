/*
 * Holds the daily reading server time and title, exposed through getters only, with no setters or
 * constructor.
 */
package com.lornebex.sxreader.student.data.bean;

/**
 * 每日阅读：currentTime 为服务器当前时间(毫秒)，title 为当日提示
 */
public class DailyReadBean {
    private long currentTime;
    private String title;

    public long getCurrentTime() {
        return currentTime;
    }

    public String getTitle() {
        return title;
    }
}

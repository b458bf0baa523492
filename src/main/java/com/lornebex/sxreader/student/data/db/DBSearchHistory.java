/*
 * Search history row stored by LitePal, which maps each field to a column. Only content and
 * orderNo can be read back through getters.
 */
package com.lornebex.sxreader.student.data.db;

import org.litepal.crud.LitePalSupport;

/**
 * 搜索记录：每个用户、每种搜索类型各自一组，orderNo 越大越新
 */
public class DBSearchHistory extends LitePalSupport {
    private String content;
    private int orderNo;
    private String userid;
    private int type;

    public DBSearchHistory(String content, int orderNo, String userid, int type) {
        this.content = content;
        this.orderNo = orderNo;
        this.userid = userid;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getOrderNo() {
        return orderNo;
    }
}

/*
 * Read-only holder for one hot search keyword, exposed through getName.
 */
package com.lornebex.sxreader.student.data.bean;

/**
 * 热门搜索词
 */
public class HotSearchBean {
    private String name;

    public String getName() {
        return name;
    }
}

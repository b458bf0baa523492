/*
 * Wraps a list of shelf books. The empty constructor starts with a new empty list, and the other
 * keeps the given list itself.
 */
package com.lornebex.sxreader.student.data.bean;

import java.util.ArrayList;
import java.util.List;

public class BookShelfListBean {
    public List<BookShelfBean> list = new ArrayList<>();

    public BookShelfListBean() {
    }

    public BookShelfListBean(List<BookShelfBean> list) {
        this.list = list;
    }
}

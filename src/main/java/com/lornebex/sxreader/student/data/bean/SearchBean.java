/*
 * Groups stored search history with hot search entries. Both public lists start empty.
 */
package com.lornebex.sxreader.student.data.bean;

import com.lornebex.sxreader.student.data.db.DBSearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchBean {
    public List<DBSearchHistory> mHistorySearchBean = new ArrayList<>();
    public ArrayList<HotSearchBean> mHotSearchBeans = new ArrayList<>();
}

/*
 * Book store search reply: data holds an ArrayList of SearchResultBean hits plus PageBean and
 * UsnBean objects, all created up front; data itself starts null.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.PageBean;
import com.lornebex.sxreader.student.data.bean.SearchResultBean;
import com.lornebex.sxreader.student.data.bean.UsnBean;

import java.util.ArrayList;

public class ResponseSearchBookStore  extends BaseResponse {

    public Data data;

    public static class Data {

        public ArrayList<SearchResultBean> list = new ArrayList<>();
        public PageBean paging = new PageBean();
        public UsnBean userUsn = new UsnBean();
    }

}

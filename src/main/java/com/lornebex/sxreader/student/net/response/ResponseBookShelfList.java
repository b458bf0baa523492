/*
 * Bookshelf list reply. Data nests an Event, a PageBean and a UsnBean. The Event holds shelf
 * entries, reading progress entries and a UsnEvent with six int counters that all start at 0.
 * Every nested object and list is created at construction, so below data each level can be read
 * without null checks unless a field is replaced; data itself starts null.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.bean.PageBean;
import com.lornebex.sxreader.student.data.bean.UsnBean;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.db.BookReadProgress;

public class ResponseBookShelfList  extends BaseResponse {
    public Data data;

    public static class Data {

        public Event event = new Event();
        public PageBean paging = new PageBean();
        public UsnBean userUsn = new UsnBean();

    }

    public static class Event {

        public List<BookShelfBean> bookShelfAppEventList = new ArrayList<>();
        public List<BookReadProgress> bookReadProgressList = new ArrayList<>();
        public UsnEvent usnEvent = new UsnEvent();
    }


    public static class UsnEvent {

        public int bookDigestUsn = 0;
        public int bookMarkUsn = 0;
        public int bookNoteUsn = 0;
        public int bookReadProgressUsn = 0;
        public int myBookUsn = 0;
        public int userUsn = 0;

    }
}

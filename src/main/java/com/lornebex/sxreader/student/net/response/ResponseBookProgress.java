/*
 * Reply whose data wraps a list of BookReadProgress entries; the list has no initial value and may
 * be null.
 */
package com.lornebex.sxreader.student.net.response;

import java.util.List;

import org.geometerplus.android.fbreader.db.BookReadProgress;

public class ResponseBookProgress extends BaseResponse {

    public Data data;

    public static class Data {
            public List<BookReadProgress> list;
        }

}

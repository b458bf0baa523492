/*
 * Reply whose data wraps a single long value, times.
 */
package com.lornebex.sxreader.student.net.response;

public class ReadingTimeResponse  extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public long times;
    }
}

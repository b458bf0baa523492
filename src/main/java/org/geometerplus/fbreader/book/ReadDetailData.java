/*
 * Holds one read-detail record with every value stored as a string and tab preset to
 * "read_detail". The no-argument constructor fills defaults and leaves the other fields null for
 * the caller to assign, while the full constructor takes every value. Both constructors set
 * device_num from DeviceSerialNumber. The pairs TurnPage/JumpPage and AutoPageTurn/ManualPageTurn
 * reuse "1" and "2", so the same string means different things depending on the field that holds
 * it.
 */
package org.geometerplus.fbreader.book;

import org.geometerplus.android.util.DeviceSerialNumber;

public class ReadDetailData {
    public static final String TurnPage = "1";
    public static final String JumpPage = "2";
    public static final String AutoPageTurn = "1";
    public static final String ManualPageTurn = "2";
    public String tab = "read_detail";
    public String user_id;
    public String page_num;
    public String type;
    public String device_num;
    public String begin_time;
    public String end_time;
    public String book_id;
    public String source;   //：文件来源
    public String eink_version;//: 阅读终端版本
    public String page_type;  // 1 自动翻页，2 手动翻页

    public String page_words;
    public String read_words;
    public String total_words;


    /**
     * The page_num default is written as a percentage, "0.0%", and the word counts default to "0".
     * The remaining fields stay null.
     */
    public ReadDetailData() {
        //给一个默认值
        page_num = "0.0%";
        page_words = "0";
        total_words = "0";
        read_words = "0";
        device_num = DeviceSerialNumber.getSerialNumber();
    }

    /**
     * All parameters are Strings, so swapping neighbours still compiles: word counts come before
     * the begin and end times, and page_type comes before source. tab keeps its "read_detail"
     * default.
     */
    public ReadDetailData(String user_id, String book_id, String
            type, String
                                  page_num, String page_words, String read_words, String total_words, String begin_time,
                          String end_time, String page_type, String source, String eink_version) {
        this.type = type;
        this.user_id = user_id;
        this.book_id = book_id;
        this.page_num = page_num;
        this.page_words = page_words;
        this.read_words = read_words;
        this.total_words = total_words;
        this.begin_time = begin_time;
        this.end_time = end_time;
        this.device_num = DeviceSerialNumber.getSerialNumber();
        this.page_type = page_type;
        this.source = source;
        this.eink_version = eink_version;
    }
}

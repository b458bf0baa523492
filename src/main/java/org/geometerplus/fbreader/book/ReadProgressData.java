/*
 * Immutable record of where a user left a book: the current and total word counts plus the exit
 * time, all stored as strings, with tab fixed to "read_progress". The device serial is read from
 * DeviceSerialNumber instead of being passed in.
 */
package org.geometerplus.fbreader.book;

import org.geometerplus.android.util.DeviceSerialNumber;

public class ReadProgressData {
    //    tab - 本地表名（read_progress）
//    user_id
//    book_id书籍的id
    //    current_words - 当前进度
//    total_words - 总字数
//    exit_time - 退出阅览界面时间
//    device_num - 设备的序列号
//    source -文件来源
//    eink_version: 阅读终端版本
    public final String tab;
    public final String user_id;
    public final String book_id;
    public final String device_num;
    public final String current_words;
    public final String total_words;
    public final String exit_time;
    public final String eink_version;//: 阅读终端版本
    public final String source;// -文件来源

    /**
     * cur_word and total_word are stored as current_words and total_words. Every argument is a
     * String, so the order, ending in source then eink_version, must be kept by callers.
     */
    public ReadProgressData(String user_id, String book_id, String cur_word, String total_word, String exit_time,
                            String source,
                            String eink_version) {
        this.tab = "read_progress";
        this.user_id = user_id;
        this.book_id = book_id;
        this.current_words = cur_word;
        this.total_words = total_word;
        this.exit_time = exit_time;
        this.device_num = DeviceSerialNumber.getSerialNumber();
        this.source = source;
        this.eink_version = eink_version;
    }
}

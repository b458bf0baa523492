/*
 * Formats a millisecond duration as mm:ss under one hour, otherwise as HH:mm:ss.
 */
package cn.prirarel.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class UICDateTool {
    public static String formatAudioTime(long time) {
        SimpleDateFormat format;
        // 3600 * 1000 ms is one hour; e.g. 90000 ms gives 01:30.
        if (time < 3600 * 1000) {
            format = new SimpleDateFormat("mm:ss");
        } else {
            format = new SimpleDateFormat("HH:mm:ss");
        }
        // 按时长格式化，不受本地时区影响
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }
}

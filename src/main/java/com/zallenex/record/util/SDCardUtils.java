/*
 * Gives the log folder path, <external root>/BehaviorRecord/log, but only while external storage
 * is mounted.
 */
package com.zallenex.record.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {

    /**
     * 外部存储下的日志缓存目录；外部存储不可用时返回空串，由 BehaviorRecord 改用应用缓存目录
     */
    public static String getLogCachePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "BehaviorRecord" + File.separator + "log";
    }
}

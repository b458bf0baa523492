/*
 * Routes log lines to the single ISave supplied by init, so writeLog must not run before init. The
 * instance is created lazily with double-checked locking on a volatile field.
 */
package com.zallenex.record;

import com.zallenex.record.save.ISave;

/**
 * 描述：日志写入入口，按类型交给保存实现
 */

public class LogWriter {

    private static volatile LogWriter instance;

    private ISave mSave;

    public static LogWriter getInstance() {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter();
                }
            }
        }
        return instance;
    }

    public void init(ISave save) {
        mSave = save;
    }

    /**
     * @param type    "FUN-" 功能碎片日志，其余为行为日志
     * @param logInfo 日志内容
     */
    public static void writeLog(String type, String logInfo) {
        // Only the exact type "FUN-" goes to the function log; any other type, null included, goes
        // to the behavior log.
        if ("FUN-".equals(type)) {
            getInstance().mSave.writeFunctionLog(logInfo);
        } else {
            getInstance().mSave.writeBehaviorLog(logInfo);
        }
    }
}

/*
 * Reads and writes the system screen-off timeout through the Settings provider, using the context
 * given at construction.
 */
package cn.system.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 读写系统息屏时间（毫秒），写入需要 WRITE_SETTINGS 授权
 */
public class SystemUtil {
    private Context mContext;

    public SystemUtil(Context context) {
        mContext = context;
    }

    public int getScreenOffTime() {
        // Returns -1 when the setting is absent.
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
    }

    public void setScreenOffTime(int time) {
        // From Android M on, a write without the user's write-settings grant is skipped silently
        // and the caller gets no result; below M the write is always attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mContext)) {
            return;
        }
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
    }
}

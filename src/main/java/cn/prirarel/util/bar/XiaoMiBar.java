/*
 * Reads the ro.miui.notch system property for notch presence, 1 meaning present, and returns a
 * fixed notch size in pixels.
 */
package cn.prirarel.util.bar;

import android.content.Context;
import android.os.SystemProperties;

public class XiaoMiBar extends Bar {
    private static final String TAG = "XiaoMiBar";

    /**
     * 是否有刘海屏
     */
    @Override
    public boolean hasNotchInScreen(Context context) {
        return SystemProperties.getInt("ro.miui.notch", 0) == 1;
    }


    /**
     * 固定的刘海宽高
     */
    @Override
    public int[] getNotchSize(Context context) {
        int width = 560;
        int height = 89;
        // The order is {width, height}, as the other Bar types return it.
        return new int[]{width, height};
    }
}

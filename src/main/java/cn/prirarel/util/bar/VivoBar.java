/*
 * Detects a notch on vivo devices by asking FtFeature, through reflection, whether the VIVO_NOTCH
 * feature is supported, and reports a fixed notch size converted from dp to pixels.
 */
package cn.prirarel.util.bar;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import cn.prirarel.util.DisplayUtil;

public class VivoBar extends Bar {
    private static final String TAG = "VivoBar";

    /**
     * 是否有刘海屏
     */
    public static final int VIVO_NOTCH = 32;

    /**
     * 是否有圆角
     */
    public static final int VIVO_FILLET = 8;

    @Override public boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport takes an int feature flag; any failure leaves ret false, which the
            // finally return delivers.
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "[hasNotchInScreen] ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "[hasNotchInScreen] NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "[hasNotchInScreen] Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Width comes first, matching the {width, height} order from which BarManger reads index 0.
     */
    @Override public int[] getNotchSize(Context context) {
        // 固定刘海宽高 100dp/27dp
        return new int[]{DisplayUtil.dp2px(context, 100), DisplayUtil.dp2px(context, 27)};
    }
}

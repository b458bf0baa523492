/*
 * Queries HwNotchSizeUtil by reflection through the context's class loader, so the class need not
 * exist at compile time. Each method logs which kind of failure occurred and returns its default:
 * false, or a {0, 0} size.
 */
package cn.prirarel.util.bar;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public final class HuaweiBar extends Bar {
    private static final String TAG = "HuaweiBar";

    /**
     * 标识是否有刘海
     */
    @Override
    public boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Invoked with no arguments; the returned Object is unboxed to boolean.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "[hasNotchInScreen] ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "[hasNotchInScreen] NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "[hasNotchInScreen] Exception");
        } finally {
            // Returning from finally delivers ret in every case, including errors the catches
            // above do not match, which leaves it false.
            return ret;
        }
    }

    /**
     * HuaWei：
     * 获取刘海尺寸
     * <p>
     * 结果返回int数组int[] ret = new int[]{width, height}；
     * 其中width，height分别代表刘海宽度和高度。
     * width：刘海的宽度值
     * height：刘海的高度值
     */
    @Override
    public int[] getNotchSize(Context context) {
        // This default is returned when the lookup or call fails, so a caller subtracting the
        // width sees no change.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "[getNotchSize] ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "[getNotchSize] NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "[getNotchSize] Exception");
        } finally {
            return ret;
        }
    }

}

/*
 * Caches the application's display metrics once through instance() and uses them for dp and sp to
 * pixel conversion and for screen size; every other method needs instance() called first.
 */
package cn.prirarel.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class UICDisplayTool {
    private static DisplayMetrics mDisplayMetrics;

    public static void instance(Context context) {
        if (mDisplayMetrics == null) {
            mDisplayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        }
    }

    public static int dp2Px(int dp) {
        // The cast truncates toward zero; e.g. density 2.75 and 10 dp give 27 px.
        return (int) (mDisplayMetrics.density * dp);
    }

    public static int sp2Px(int sp) {
        return (int) (mDisplayMetrics.scaledDensity * sp);
    }

    public static int screenWidth() {
        return mDisplayMetrics.widthPixels;
    }

    public static int screenHeight() {
        return mDisplayMetrics.heightPixels;
    }
}

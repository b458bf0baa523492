/*
 * Resolves a color attribute against the application theme declared in the manifest, not against
 * the theme of the calling activity.
 */
package com.lornebex.sxreader.student.player.audio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

/**
 * 资源获取类
 * <p>
 * <ul>
 * <li>获取主题色</li>
 * </ul>
 */
public class ResourceHelper {

    /**
     * Applies the app's theme id to a new package context, then reads attr; a failed package
     * lookup yields 0, not defaultColor.
     */
    static //获取theme中的某一个色值
    public int getThemeColor(Context viewShowActivity, int attr, int defaultColor) {
        Context appContext = null;
        int themeColor = 0;
        try {
            String mainContext = viewShowActivity.getPackageName();
            appContext = viewShowActivity.createPackageContext(mainContext, 0);
            appContext.setTheme(viewShowActivity.getPackageManager().getApplicationInfo(mainContext,
                    0).theme);
            TypedArray typedArray = appContext.getTheme().obtainStyledAttributes(new int[]
                    {attr});
            themeColor = typedArray.getColor(0, defaultColor);
            // Recycling hands the TypedArray back for reuse, so the color must be read first.
            typedArray.recycle();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return themeColor;
    }

}

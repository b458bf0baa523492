/*
 * Adjusts an activity's status bar through window flags and the decor view's system UI visibility
 * bits, using one shared instance. Each method reads the current visibility bits and changes only
 * its own bits, so the calls can be combined. translucentStatusBar sets the layout-fullscreen bit
 * and setStatusBar clears it, which decides whether content draws under the status bar.
 */
package com.lornebex.sxreader.student.frame.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/***
 * 状态栏工具：沉浸、颜色、文字明暗、高度
 */
public class StatusBarTool {
    private static final StatusBarTool INSTANCE = new StatusBarTool();

    public static StatusBarTool instance() {
        return INSTANCE;
    }

    /***
     * 透明状态栏，内容延伸到状态栏下
     */
    public void translucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor has no effect while the translucent flag is set, so the flag is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window only paints the status bar with the color set below when this flag is on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the status bar; LAYOUT_STABLE keeps the insets
        // steady when system bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /***
     * 设置状态栏颜色
     */
    public void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /***
     * 设置状态栏颜色，内容不延伸到状态栏下
     */
    public void setStatusBar(Activity activity, int color) {
        View decor = activity.getWindow().getDecorView();
        // Clears only the layout-fullscreen bit; LAYOUT_STABLE, if it was set earlier, remains.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setStatusBarColor(activity, color);
    }

    /***
     * @param dark true 状态栏文字为深色
     */
    public void setStatusBarMode(Activity activity, boolean dark) {
        // The light status bar flag exists from Android M, so on older versions this call does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /***
     * 状态栏高度 单位px
     */
    public int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the framework dimension is missing; a 24dp bar at density 3 gives 72.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}

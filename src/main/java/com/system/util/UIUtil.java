/*
 * Changes the alpha of an activity's whole window, and sets a view's margins only when its layout
 * params support margins; otherwise setMargins does nothing.
 */
package com.system.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class UIUtil {

    /**
     * 设置窗口透明度，弹窗时变暗
     */
    public static void setBackground(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            // The new margins take effect only after the next layout pass.
            v.requestLayout();
        }
    }
}

/*
 * Applies pixel margins to a view and does nothing when its layout params lack margins, including
 * when the view has no params yet.
 */
package cn.prirarel.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}

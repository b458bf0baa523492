/*
 * Resizes an activity's content so its height follows the bottom of the visible window frame, and
 * separately reports whether the device shows an on-screen navigation bar. assistActivity casts
 * the given view to a ViewGroup, takes its first child and registers a global-layout listener on
 * it. On each layout pass the listener compares the frame bottom with the last height it applied.
 * Only when the two differ does it write the new height into the child's layout params and request
 * a layout.
 */
package cn.prirarel.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;

/**
 * 有虚拟导航栏时，让内容高度跟随可见区域，不被导航栏遮住
 */
public class AndroidWorkaround {
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass applies a height unless the frame bottom is also 0.
     */
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    public static void assistActivity(View content) {
        // The listener registered in the constructor keeps this instance reachable, so the result
        // does not need to be stored.
        new AndroidWorkaround(content);
    }

    private AndroidWorkaround(View content) {
        mChildOfContent = ((ViewGroup) content).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The frame's bottom is used rather than its height, so space above the frame stays inside
        // the content: with a top of 60 and a bottom of 1800 the child gets 1800, not 1740.
        int usableHeightNow = r.bottom;
        // requestLayout leads to another global layout pass, and this check stops that pass from
        // resizing again when the height is unchanged.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, which defaults to false when
     * the resource is missing; the qemu.hw.mainkeys property then overrides it ("1" forces false,
     * "0" forces true, anything else keeps the resource value).
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // 模拟器等用 qemu.hw.mainkeys 覆盖
        String navBarOverride = SystemProperties.get("qemu.hw.mainkeys");
        if ("1".equals(navBarOverride)) {
            hasNavigationBar = false;
        } else if ("0".equals(navBarOverride)) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }
}

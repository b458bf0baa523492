/*
 * Notch handling for OPPO devices: whether a notch exists comes from a vendor system feature flag,
 * and its size is a fixed width and height in pixels rather than a measured value.
 */
package cn.prirarel.util.bar;

import android.content.Context;

public class OPPOBar extends Bar {
    private static final String TAG = "OPPOBar";

    @Override
    public boolean hasNotchInScreen(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * OPPO 刘海固定宽高 324px/80px
     */
    @Override
    public int[] getNotchSize(Context context) {
        return new int[]{324, 80};
    }
}

/*
 * Vendor-specific notch detection and notch size as width, height.
 */
package cn.prirarel.util.bar;

import android.content.Context;

public abstract class Bar {

    public abstract boolean hasNotchInScreen(Context context);

    public abstract int[] getNotchSize(Context context);
}

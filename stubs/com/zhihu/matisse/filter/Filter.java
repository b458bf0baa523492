// Stand-in for Matisse's Filter: decides whether a picked item may be used.
package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

public abstract class Filter {

    public static final int K = 1024;

    /** Returns why the item is refused, or null when it may be used. */
    public abstract String filter(Context context, Uri uri);
}

// Stand-in for the e-book engine's OrientationUtil: starts an activity from the reader.
package org.geometerplus.android.util;

import android.app.Activity;
import android.content.Intent;

public abstract class OrientationUtil {
    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

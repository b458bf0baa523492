/*
 * Debug output is gated by the static DEBUG switch, which is on by default; errors always log.
 */
package org.fbreader.util;

import android.util.Log;

public class FBLog {

    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

/*
 * Debug logging controlled by a mutable static flag; setting DEBUG to false silences every d call.
 */
package com.artifex.mupdf.viewer.utils;

import android.util.Log;

public class PDFLog {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}

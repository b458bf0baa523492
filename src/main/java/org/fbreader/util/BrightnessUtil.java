/*
 * Reads the system brightness setting and sets the brightness of the bound activity's window only.
 * bindContext must run before either call, and the shared instance keeps the last bound activity.
 * When the setting cannot be read, 255 is returned.
 */
package org.fbreader.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 亮度 0~255：读系统亮度，只改本应用窗口亮度
 */
public class BrightnessUtil {
	private static final String TAG = "BrightnessUtil";

	private static BrightnessUtil mInstance;
	private Activity mActivity;

	public static BrightnessUtil instance() {
		if (mInstance == null) {
			mInstance = new BrightnessUtil();
		}
		return mInstance;
	}

	public BrightnessUtil bindContext(Activity activity) {
		mActivity = activity;
		return this;
	}

	public int getSystemBrightness() {
		try {
			return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			FBLog.e(TAG, "[getSystemBrightness] " + e.getMessage());
			return 255;
		}
	}

	public void changeAppBrightness(int brightness) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// Maps 0..255 onto the window's 0..1 scale, raising zero or less to 1: 128 gives about
		// 0.502, and 0 gives 1/255.
		lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
		mActivity.getWindow().setAttributes(lp);
	}
}

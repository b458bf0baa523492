/*
 * Static helpers for screen metrics, package info, time, storage paths, strings, network state and
 * the soft keyboard. Most helpers read the Application kept by initialize, so initialize must run
 * before them. Results mostly come straight from platform services; the fallbacks are noted below.
 */
package com.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具，使用前在 Application 中调用 initialize
 */
public class JUtils {

    private static Application mApplication;

    public static void initialize(Application application) {
        mApplication = application;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static int dp2px(float dp) {
        float scale = mApplication.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth() {
        return mApplication.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return mApplication.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and 0 is returned.
        int resourceId = mApplication.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return mApplication.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static String getAppVersionName() {
        try {
            return mApplication.getPackageManager()
                    .getPackageInfo(mApplication.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDate() {
        // A new formatter is built per call, so no formatter instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 外部存储根目录，不可用时用应用私有目录
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return mApplication.getFilesDir().getAbsolutePath();
    }

    public static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty, so both null and "null" return true.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    public static boolean isNetWorkAvilable() {
        ConnectivityManager cm = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public static void closeInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the window's decor view supplies the token so the keyboard can
        // still be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

package com.lornebex.sxreader.student.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/***
 * 网络状态工具，在Application中初始化
 */
public class NetworkTool {
    /**
     * initialize must run before isNetworkAvaliable, otherwise sContext is null and the check
     * throws a NullPointerException.
     */
    private static Context sContext;

    public static void initialize(Context context) {
        // The application context is stored so that this static field never holds on to an
        // activity.
        sContext = context.getApplicationContext();
    }

    /***
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvaliable() {
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True means an active network exists and reports itself connected, not that a server can
        // be reached.
        return info != null && info.isConnected();
    }
}

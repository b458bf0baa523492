/*
 * Static reads and writes on one private preferences file. instance must be called before any
 * other method; it opens the file through the application context. isFirstUse reads true until
 * setHasUsed writes false. The login flag and user JSON are only read here, and edit() gives
 * callers an editor for other keys.
 */
package com.system.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：首次使用、登录状态、当前用户、精灵名
 */
public class SharedPreferencesUtil {

    private static final String SP_NAME = "app_config";

    private static SharedPreferences mSp;

    public static void instance(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit() {
        return mSp.edit();
    }

    public static boolean isFirstUse() {
        return mSp.getBoolean("is_first_use", true);
    }

    public static void setHasUsed() {
        mSp.edit().putBoolean("is_first_use", false).apply();
    }

    public static boolean isLogin() {
        return mSp.getBoolean("is_login", false);
    }

    public static String userJson() {
        return mSp.getString("user", "");
    }

    public static String getGeniusName() {
        return mSp.getString("genius_name", "");
    }

    public static void setGeniusName(String name) {
        mSp.edit().putString("genius_name", name).apply();
    }
}

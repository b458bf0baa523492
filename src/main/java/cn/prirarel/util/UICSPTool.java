/*
 * Hands out one wrapper per preferences file name, cached in a static map so that repeated
 * getInstance calls with the same name share one object. Each wrapper reads and writes string
 * values in a private SharedPreferences file opened with the application context.
 */
package cn.prirarel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按文件名缓存的 SharedPreferences
 */
public class UICSPTool {
    private static Map<String, UICSPTool> mTools = new HashMap<>();
    private SharedPreferences mSp;

    private UICSPTool(String name) {
        mSp = UICAppTool.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads asking for a new name cannot both create and store an
     * instance.
     */
    public static synchronized UICSPTool getInstance(String name) {
        UICSPTool tool = mTools.get(name);
        if (tool == null) {
            tool = new UICSPTool(name);
            mTools.put(name, tool);
        }
        return tool;
    }

    public void put(String key, String value) {
        // apply saves to disk asynchronously, but getString sees the new value immediately.
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSp.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }
}

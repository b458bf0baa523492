/*
 * Message passed over the event bus: what holds an integer code, obj an untyped payload, and the
 * map holds named values of type T.
 */
package com.lornebex.sxreader.student.util.eventbus;

import android.util.Log;

import java.util.HashMap;

/**
 * 活动间的Event Bus
 */
public class MessageEvent<T> {

    private static final String TAG = "MessageEvent";
    public int what;
    public Object obj;
    private HashMap<String, T> map = new HashMap<>();

    public MessageEvent() {

    }

    public MessageEvent(int what) {
        this.what = what;
    }

    public void add(String key, T value) {
        map.put(key, value);
    }

    public T get(String key) {
        return map.get(key);
    }

    public String getString(String key, String def) {
        // A missing key gives null, which fails instanceof, so an absent key and a value of
        // another type both log an error and return def. For example, after add("n", 5),
        // getInt("n", 0) is 5 and getString("n", "x") is "x".
        if (map.get(key) instanceof String) {
            return (String) map.get(key);
        }
        Log.e(TAG, "T------->String 失败");
        return def;
    }

    public int getInt(String key, int def) {
        if (map.get(key) instanceof Integer) {
            return (Integer) map.get(key);
        }
        Log.e(TAG, "T------->Integer 失败");
        return def;
    }

    public boolean getBoolean(String key, boolean def) {
        if (map.get(key) instanceof Boolean) {
            return (Boolean) map.get(key);
        }
        Log.e(TAG, "T------->Boolean 失败");
        return def;
    }

}

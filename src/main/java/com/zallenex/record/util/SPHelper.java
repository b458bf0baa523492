/*
 * Typed access to one private preferences file. getInstance builds a shared instance from the
 * first Context passed and ignores later ones; the public constructor makes further instances over
 * the same file. The runtime type of the value or default picks which typed call is made.
 */
package com.zallenex.record.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：SharedPreferences 存取，按默认值类型读写
 */

public class SPHelper {

    private static final String FILE_NAME = "behavior_record";

    private static volatile SPHelper instance;

    private SharedPreferences mSp;

    public SPHelper(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SPHelper.class) {
                if (instance == null) {
                    instance = new SPHelper(context);
                }
            }
        }
        return instance;
    }

    public void setParam(String key, Object object) {
        SharedPreferences.Editor editor = mSp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // Types other than these five, such as Double, write nothing, though apply still runs.
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public Object getParam(String key, Object defaultObject) {
        // The default's type must match how the key was stored; a mismatch makes SharedPreferences
        // throw ClassCastException.
        if (defaultObject instanceof String) {
            return mSp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mSp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return mSp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mSp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mSp.getLong(key, (Long) defaultObject);
        }
        // A null or unsupported default gives null.
        return null;
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }
}

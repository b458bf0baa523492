/*
 * Reports the device's ROM version by asking getprop for several vendor-specific properties in a
 * fixed order. It returns the first non-empty value and falls back to Build.DISPLAY. getProp
 * starts a getprop process for one property, reads the first line of its output and destroys the
 * process. It returns null if the command cannot be run. The remaining methods return fields of
 * Build directly.
 */
package com.zallenex.record.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取系统版本相关的工具类
 */

public class OSUtils {
    /**
     * 获取rom版本号
     * @return 都未取到时返回 Build.DISPLAY
     */
    public static String getRomVersion() {
        //1.小米
        String version = getProp(KEY_VERSION_MIUI);
        // TextUtils.isEmpty is true for both a null from a failed getProp and an empty line, so
        // either case moves on to the next key.
        if (!TextUtils.isEmpty(version)) return version;

        //2.华为
        version = getProp(KEY_VERSION_EMUI);
        // Keys are tried in a fixed order and the first non-empty value wins, so a device that
        // sets several of these keys reports the earliest one.
        if (!TextUtils.isEmpty(version)) return version;

        //oppo
        version = getProp(KEY_VERSION_OPPO);
        if (!TextUtils.isEmpty(version)) return version;

        //vivo
        version = getProp(KEY_VERSION_VIVO);
        if (!TextUtils.isEmpty(version)) return version;

        //Smartisan
        version = getProp(KEY_VERSION_SMARTISAN);
        if (!TextUtils.isEmpty(version)) return version;

        //3.魅族
        version = getProp(KEY_FLYME_ID_FALG_KEY);
        if (!TextUtils.isEmpty(version)) return version;

        //4.其他
        return Build.DISPLAY;
    }
    //小米的
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    //华为的
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    //OPPO
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    //VIVO
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";
    //Smartisan
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
    //魅族的
    private static final String KEY_FLYME_ID_FALG_KEY = "ro.build.display.id";

    private static final String ROM_FLYME = "FLYME";

    // 获取系统属性
    public static String getProp(String name) {
        String line = null;
        BufferedReader reader = null;
        Process p = null;
        try {
            // exec with a single string splits it on whitespace, so the property name reaches
            // getprop as its argument.
            p = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept. readLine gives null if the process writes
            // nothing before its output ends.
            line = reader.readLine();
            reader.close();
        } catch (IOException ex) {
            Log.e("lt_test", "Unable to read prop " + name, ex);
            // Returning inside catch still runs the finally block, so any process that was started
            // is destroyed on this path too.
            return null;
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // destroy ends the getprop process even though only its first line of output was
                // read.
                p.destroy();
            }
        }
        return line;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}

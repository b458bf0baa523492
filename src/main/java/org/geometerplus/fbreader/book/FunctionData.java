/*
 * Records a single use of a reader function as a set of string fields, filled once in the
 * constructor. The constructor stamps the current time, reads the device serial number and MAC
 * address through helper classes, and looks up the installed app's version name. Callers supply
 * the type, such as TTS "4" or one of the challenge codes "30" to "32", along with the tab name
 * and user id. function_id starts empty and, like eink_mac, can still be reassigned after
 * construction.
 */
package org.geometerplus.fbreader.book;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.geometerplus.android.fbreader.challenge.utils.MacAddressUtils;
import org.geometerplus.android.util.DeviceSerialNumber;

public class FunctionData {

    public static final String FunctionTab = "function";
    public static final String FunctionTab_Click = "function_click";
    public static final String TTS = "4";
    public static final String Voice = "5";
    public static final String TASK_CHALLGE_CLICK = "30";
    public static final String TASK_RECHALLGE_CLICK = "31";
    public static final String TASK_CHALLGE_RESULT_CLICK = "32";
    public final String tab;
    public final String user_id;
    public final String type;
    public final String device_num;
    public final String create_time;
    public final String eink_version;//  - 阅读终端版本
    public String eink_mac;           // - mac地址
    public String function_id = "";


    public FunctionData(Context context, String type, String user_id, String tab) {
        // HH is a 24-hour clock, so 3 PM is written as 15; the time comes from the device's
        // default time zone.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        this.tab = tab;
        this.type = type;
        this.user_id = user_id;
        this.create_time = mSimpleDateFormat.format(new Date());
        this.device_num = DeviceSerialNumber.getSerialNumber();
        this.eink_version = getAppVersionName(context);
        this.eink_mac = MacAddressUtils.getMac();
    }

    /**
     * 获取当前客户端版本信息
     */
    private String getAppVersionName(Context context) {
        // Returned unchanged when the package lookup throws NameNotFoundException, which is caught
        // and ignored.
        String versionName = "1.0";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            // Flag 0 asks only for basic package info, which is enough to read versionName.
            PackageInfo pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
}

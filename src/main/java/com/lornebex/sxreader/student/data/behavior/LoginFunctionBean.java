/*
 * Builds a JSON event for the register entry or the forgot-password entry. getJsonSerial captures
 * time, device and app version, logs the bean and serializes it through GsonUtils.
 */
package com.lornebex.sxreader.student.data.behavior;

import android.util.Log;

import com.system.JUtils;
import com.zallenex.record.util.OSUtils;
import com.lornebex.sxreader.student.net.util.GsonUtils;

/**
 * Unlike the other behavior beans, this one has no user_id field, so constructing it never reads
 * UserStore.
 */
public class LoginFunctionBean {
    public static final String Register = "1";
    public static final String ForgotPwd = "2";
    public String tab = "app_function";
    public String type;//1:注册，2:忘记密码
    public String create_time;//时间
    public String device_num;//机型
    public String device_brand;//品牌
    public String rom_version;//rom版本
    public String system_version;//系统版本号
    public String version;//app版本号

    public LoginFunctionBean(String type) {
        this.type = type;
        this.create_time = JUtils.getDate();
        this.device_num = OSUtils.getDeviceModel();
        this.device_brand = OSUtils.getDeviceBrand();
        this.rom_version = OSUtils.getRomVersion();
        this.system_version = OSUtils.getOSVersion();
        this.version = JUtils.getAppVersionName();
    }

    public static String getJsonSerial(String type) {
        LoginFunctionBean loginFunctionBean = new LoginFunctionBean(type);
        // The class does not override toString, so this logs Object's default text (class name and
        // hash code) rather than the field values.
        Log.e("lt_test", loginFunctionBean.toString());
        return GsonUtils.toJson(loginFunctionBean);
    }
}

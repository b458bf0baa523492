/*
 * Produces a JSON event for a login or a logout. getJsonSerial builds the bean, which captures
 * user id, time, device and app version when it is constructed. It then writes the bean's toString
 * text to the Android log and returns the JSON from GsonUtils.
 */
package com.lornebex.sxreader.student.data.behavior;

import android.util.Log;

import com.system.JUtils;
import com.zallenex.record.util.OSUtils;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.net.util.GsonUtils;

public class LoginBehaviorBean {
    /**
     * Pass LOGIN or LOGOUT as user_state; they are the 1 and 2 named in the user_state comment.
     */
    public static final String LOGIN = "1";
    public static final String LOGOUT = "2";
    public String tab = "app_user_state";
    /**
     * This is captured once, while the bean is built, before the constructor body runs.
     */
    public String user_id = UserStore.getCurrentUser().userId;//用户ID
    public String user_state;//登录类型（登录 = 1,退出登录 = 2）
    public String create_time;//时间
    public String device_num;//机型
    public String device_brand;//品牌
    public String rom_version;//rom版本
    public String system_version;//系统版本号
    public String version;//app版本号

    public LoginBehaviorBean(String user_state) {
        this.user_state = user_state;
        this.create_time = JUtils.getDate();
        this.device_num = OSUtils.getDeviceModel();
        this.device_brand = OSUtils.getDeviceBrand();
        this.rom_version = OSUtils.getRomVersion();
        this.system_version = OSUtils.getOSVersion();
        this.version = JUtils.getAppVersionName();
    }

    public static String getJsonSerial(String user_state) {
        LoginBehaviorBean loginBehaviorBean = new LoginBehaviorBean(user_state);
        // Logs at error level under the tag lt_test, just before serialization, so the logged text
        // shows the same field values that go into the JSON.
        Log.e("lt_test", loginBehaviorBean.toString());
        return GsonUtils.toJson(loginBehaviorBean);
    }

    @Override
    public String toString() {
        // Prints the fields in a fixed order, each wrapped in single quotes; a null field appears
        // as 'null', because StringBuilder appends null as that text.
        final StringBuilder sb = new StringBuilder("LoginBehaviorBean{");
        sb.append("tab='").append(tab).append('\'');
        sb.append(", user_id='").append(user_id).append('\'');
        sb.append(", user_state='").append(user_state).append('\'');
        sb.append(", create_time='").append(create_time).append('\'');
        sb.append(", device_brand='").append(device_brand).append('\'');
        sb.append(", device_num='").append(device_num).append('\'');
        sb.append(", rom_version='").append(rom_version).append('\'');
        sb.append(", system_version='").append(system_version).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

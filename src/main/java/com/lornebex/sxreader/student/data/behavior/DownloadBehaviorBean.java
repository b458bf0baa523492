/*
 * Records a book download as a JSON analytics event. getJsonSerial builds the bean, which captures
 * the current user, time, device and app version when it is constructed, and then serializes it
 * with GsonUtils.
 */
package com.lornebex.sxreader.student.data.behavior;

import com.system.JUtils;
import com.zallenex.record.util.OSUtils;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.net.util.GsonUtils;

public class DownloadBehaviorBean {
    public String tab = "app_book_download";
    public String user_id = UserStore.getCurrentUser().userId;
    /**
     * No constructor argument sets this, so every download record carries type "0".
     */
    public String type = "0";//类型
    public String book_id;
    public String create_time;//时间
    public String device_num;//机型
    public String device_brand;//品牌
    public String rom_version;//rom版本
    public String system_version;//系统版本号
    public String version;//app版本号

    /**
     * Each call takes a fresh snapshot of the time and device details, so two beans built for the
     * same book can differ in create_time.
     */
    public DownloadBehaviorBean(String book_id) {
        this.book_id = book_id;
        this.create_time = JUtils.getDate();
        this.device_num = OSUtils.getDeviceModel();
        this.device_brand = OSUtils.getDeviceBrand();
        this.rom_version = OSUtils.getRomVersion();
        this.system_version = OSUtils.getOSVersion();
        this.version = JUtils.getAppVersionName();
    }

    public static String getJsonSerial(String book_id) {
        return GsonUtils.toJson(new DownloadBehaviorBean(book_id));
    }
}

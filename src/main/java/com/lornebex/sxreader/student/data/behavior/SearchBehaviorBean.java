/*
 * Builds a JSON analytics event for a search. It carries the search text, where the search was
 * typed (bookstore or bookshelf), and a snapshot of user, time, device and app version taken at
 * construction; getJsonSerial serializes it via GsonUtils.
 */
package com.lornebex.sxreader.student.data.behavior;

import com.system.JUtils;
import com.zallenex.record.util.OSUtils;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.net.util.GsonUtils;

public class SearchBehaviorBean {
    /**
     * These are the values for type, matching the 1 and 2 in its comment.
     */
    public static final String BOOKSTORE = "1";
    public static final String BOOKSHELF = "2";
    public String tab = "app_search_book";
    public String user_id = UserStore.getCurrentUser().userId;
    public String type;//类型（书城=1，书架=2）
    /**
     * Stored exactly as given, with no trimming or length check, so empty or very long queries go
     * straight into the JSON.
     */
    public String search_content;//搜索内容
    public String create_time;//时间
    public String device_num;//机型
    public String device_brand;//品牌
    public String rom_version;//rom版本
    public String system_version;//系统版本号
    public String version;//app版本号

    public SearchBehaviorBean(String type, String search_content) {
        this.type = type;
        this.search_content = search_content;
        this.create_time = JUtils.getDate();
        this.device_num = OSUtils.getDeviceModel();
        this.device_brand = OSUtils.getDeviceBrand();
        this.rom_version = OSUtils.getRomVersion();
        this.system_version = OSUtils.getOSVersion();
        this.version = JUtils.getAppVersionName();
    }

    public static String getJsonSerial(String type, String search_content) {
        return GsonUtils.toJson(new SearchBehaviorBean(type, search_content));
    }
}

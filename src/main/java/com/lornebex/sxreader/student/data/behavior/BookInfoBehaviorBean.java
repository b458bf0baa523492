/*
 * Builds a one-time analytics record for a book click in the bookstore or the bookshelf and turns
 * it into JSON. getJsonSerial creates the bean and hands it to GsonUtils; the constructor fills it
 * from the current user, the clock, device details and the app version.
 */
package com.lornebex.sxreader.student.data.behavior;

import com.system.JUtils;
import com.zallenex.record.util.OSUtils;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.net.util.GsonUtils;

public class BookInfoBehaviorBean {
    /**
     * These are the values for type, matching the 1 and 2 in the type field's comment.
     */
    public static final String BOOKSTORE = "1";
    public static final String BOOKSHELF = "2";
    public String tab = "app_search_click_book";
    /**
     * Field initializers run before the constructor body, so the user id is read from UserStore
     * when the bean is created, not when it is serialized.
     */
    public String user_id = UserStore.getCurrentUser().userId;
    public String type = "1";//类型（书城=1，书架=2）
    public String book_id;
    public String create_time;//时间
    public String device_num;//机型
    public String device_brand;//品牌
    public String rom_version;//rom版本
    public String system_version;//系统版本号
    public String version;//app版本号

    public BookInfoBehaviorBean(String type, String book_id) {
        this.type = type;
        this.book_id = book_id;
        this.create_time = JUtils.getDate();
        this.device_num = OSUtils.getDeviceModel();
        this.device_brand = OSUtils.getDeviceBrand();
        this.rom_version = OSUtils.getRomVersion();
        this.system_version = OSUtils.getOSVersion();
        this.version = JUtils.getAppVersionName();
    }

    public static String getJsonSerial(String type, String book_id) {
        return GsonUtils.toJson(new BookInfoBehaviorBean(type, book_id));
    }
}

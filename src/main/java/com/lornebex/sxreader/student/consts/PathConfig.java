/*
 * Derives the download, network cache and upload image folders from one user root under the SD
 * card path, and each path ends in a slash.
 */
package com.lornebex.sxreader.student.consts;

import com.system.JUtils;

public class PathConfig {
    /**
     * 用户相关路径
     */
    private static String USER_URI = JUtils.getSDPath() + "/sxreader_stu/";

    public static String DOWNLOAD_PATH = USER_URI + "book/";

    public static String HTTP_CACHE_PATH = USER_URI + ".netCache/";

    public static String UPLOAD_IMAGE_PATH = USER_URI + "upload_image/";
}

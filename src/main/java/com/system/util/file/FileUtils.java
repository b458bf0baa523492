/*
 * Small path helpers over java.io.File and URL strings.
 */
package com.system.util.file;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static boolean checkFileExistFromLocal(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    public static boolean createOrExistsDir(String dirPath) {
        File file = new File(dirPath);
        // A plain file already at the path gives false.
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    public static boolean deleteFile(File file) {
        // True when the file is absent or was deleted; null or a directory gives false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * 取 url 最后一段作文件名，去掉参数
     */
    public static String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}

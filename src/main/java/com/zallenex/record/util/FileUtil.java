/*
 * File helpers for the log folder: listing pending logs, creating files, deleting trees and
 * closing streams quietly.
 */
package com.zallenex.record.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * 日志目录下待上传的日志文件（FUN- / BEH- 开头的 .txt）
     */
    public static List<File> getLogInfoList(File logDir) {
        List<File> list = new ArrayList<>();
        File[] files = logDir.listFiles();
        // listFiles gives null when the path is not a readable directory; an empty list is
        // returned in that case.
        if (files == null) {
            return list;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isFile() && name.endsWith(".txt")
                && (name.startsWith("FUN-") || name.startsWith("BEH-"))) {
                list.add(f);
            }
        }
        return list;
    }

    public static File createFile(File folder, File file) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is returned even if creating the folder or the file failed; only exists() tells
        // whether it is there.
        return file;
    }

    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        // Children are removed depth-first; the result reflects only the final delete of dir
        // itself.
        return dir.delete();
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

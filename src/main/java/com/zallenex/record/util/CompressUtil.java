/*
 * Writes a single file or a whole directory tree into one zip archive at a destination path,
 * copying data in 2048-byte chunks. For a directory, zipFileAtPath hands off to the recursive
 * zipSubFolder, which names each entry by its path after the source's parent folder. A single file
 * is stored under its last path component. Errors are printed and reported as false, and the
 * streams are closed in the finally block on both outcomes.
 */
package com.zallenex.record.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtil {

    public static boolean zipFileAtPath(String filePath, String destPath) {
        boolean flag = true;
        File sourceFile = new File(filePath);
        FileOutputStream dest = null;
        ZipOutputStream zos = null;
        FileInputStream fi = null;
        BufferedInputStream origin = null;
        try {
            dest = new FileOutputStream(destPath);
            zos = new ZipOutputStream(new BufferedOutputStream(dest));
            if (sourceFile.isDirectory()) {
                // Passing the parent path's length keeps the source folder's own name in entry
                // names. For /sd/book the base is 3, so /sd/book/a.txt is stored as /book/a.txt.
                zipSubFolder(zos, sourceFile, sourceFile.getParent().length());
            } else {
                byte[] data = new byte[2048];
                fi = new FileInputStream(filePath);
                origin = new BufferedInputStream(fi, 2048);
                // The entry name is the text after the last slash, so /sd/notes.txt is stored as
                // notes.txt with no folder part.
                ZipEntry entry = new ZipEntry(getLastPathComponent(filePath));
                zos.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    zos.write(data, 0, count);
                }
            }
        } catch (Exception cwj) {
            cwj.printStackTrace();
            flag = false;
        } finally {
            // zos is closed first, so the finished archive is flushed through its buffer into dest
            // before dest is closed.
            FileUtil.close(zos);
            FileUtil.close(fi);
            FileUtil.close(dest);
            FileUtil.close(origin);
        }
        return flag;
    }

    /**
     * 递归压缩文件夹
     *
     * @throws IOException
     */
    private static void zipSubFolder(ZipOutputStream out, File f, int base)
            throws IOException {
        // Subfolders are walked depth first with the same base, so every entry name is relative to
        // the top folder's parent. Empty folders add no entry.
        File[] fl = f.listFiles();
        for (int i = 0; i < fl.length; i++) {
            if (fl[i].isDirectory()) {
                zipSubFolder(out, fl[i], base);
            } else {
                byte[] buffer = new byte[2048];
                String pathName = fl[i].getPath();
                String unitPath = pathName.substring(base);
                FileInputStream in = new FileInputStream(pathName);
                BufferedInputStream bi = new BufferedInputStream(in, 2048);
                out.putNextEntry(new ZipEntry(unitPath));
                int count;
                while ((count = bi.read(buffer, 0, 2048)) != -1) {
                    out.write(buffer, 0, count);
                }
                bi.close();
            }
        }
    }

    public static String getLastPathComponent(String path) {
        // split drops trailing empty strings, so a/b/ gives b. A path made only of slashes gives
        // an empty array, which is handled by returning an empty string.
        String[] segments = path.split("/");
        if (segments.length == 0)
            return "";
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }

}

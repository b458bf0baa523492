/*
 * Turns a file or content Uri into a File. A file Uri maps straight to its path. Otherwise the
 * provider's row is queried once for an existing path in the data column. Failing that, the stream
 * is copied into the cache directory under the row's display name or a timestamp. Returns null
 * only when that copy fails.
 */
package com.system.util.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUriUtil {

    /**
     * file:// 直接取路径；content:// 先查 _data，查不到时复制到缓存目录
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        // Fallback name, used when the provider gives no usable display name.
        String name = String.valueOf(System.currentTimeMillis());
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (dataIndex >= 0 && cursor.getString(dataIndex) != null
                            && new File(cursor.getString(dataIndex)).exists()) {
                        return new File(cursor.getString(dataIndex));
                    }
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                        // getName keeps only the last path segment, so a name like "a/../b.txt"
                        // becomes "b.txt" and the copy stays inside the cache directory.
                        String displayName = new File(cursor.getString(nameIndex)).getName();
                        if (!displayName.isEmpty() && !".".equals(displayName) && !"..".equals(displayName)) {
                            name = displayName;
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // A cached file with the same name is overwritten.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partial copy is removed before returning null.
            file.delete();
            return null;
        }
        return file;
    }
}

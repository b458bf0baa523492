/*
 * Each call returns a new, empty builder for a multipart form upload.
 */
package com.zallenex.record;

import com.zallenex.record.upload.imp.FormUploadBuilder;

/**
 * 描述：上传入口
 */

public class UploadUtil {

    public static FormUploadBuilder initFormUpload() {
        return new FormUploadBuilder();
    }
}

/*
 * Describes one file part: the form field name, the file name sent to the server, and the file
 * whose content is read.
 */
package com.zallenex.record.upload.imp.data;

import java.io.File;

public class UploadFile {

    /**
     * 表单字段名
     */
    public String name;

    public String fileName;

    public File   file;

    public UploadFile(String name, String fileName, File file) {
        this.name = name;
        this.fileName = fileName;
        this.file = file;
    }
}

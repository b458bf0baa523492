/*
 * Accepts file names ending in .epub, .txt or .pdf, ignoring case, so "Book.EPUB" passes.
 * Locale.ENGLISH keeps the lowercasing independent of the device language.
 */
package com.system.util.file;

import java.util.Locale;

/**
 * 本地可打开的书籍类型
 */
public class LocalFileTypeFilter {

    private static final String[] TYPES = {".epub", ".txt", ".pdf"};

    public boolean accept(String fileName) {
        String name = fileName.toLowerCase(Locale.ENGLISH);
        for (String type : TYPES) {
            if (name.endsWith(type)) {
                return true;
            }
        }
        return false;
    }
}

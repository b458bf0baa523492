/*
 * Converts objects to JSON text and back through one shared Gson instance with default settings;
 * both parsing methods return null instead of throwing when the text cannot be parsed.
 */
package com.lornebex.sxreader.student.net.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

public class GsonUtils {

    private static final Gson gson = new GsonBuilder().create();

    public static String toJson(Object data) {
        return gson.toJson(data);
    }

    /**
     * Any parse failure is swallowed, leaving t as null, so callers must check the result for
     * null.
     */
    public static <T> T toObject(String std, Class<T> tClass) {
        T t = null;
        try {
            t = gson.fromJson(std, tClass);
        } catch (Exception e) {
        }
        return t;
    }

    public static <T> List<T> toList(String std, Class<T[]> tClass) {
        List<T> t;
        try {
            // a null or empty input parses to null, which Arrays.asList rejects
            t = Arrays.asList(gson.fromJson(std, tClass));
        } catch (Exception e) {
            return null;
        }
        return t;
    }

}

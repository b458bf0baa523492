/*
 * Holds the server addresses and builds cover image URLs against the bookstore file address. Each
 * address goes through at, so one system property can redirect them all at once.
 */
package com.lornebex.sxreader.student.consts;

/**
 * 所有网络连接的相关URI
 */

public class URLConfig {
    public static String SERVER_IP = at("https://books.example");
    /**
     * 前置条件服务
     */
    //登录认证服务器
    public static String SERVER_LOGIN_ADDRESS = at(SERVER_IP + ":9001");
    //上传行为服务器
    public static String SERVER_BEHAVIOR_URI = at("https://prod.books.example:9010/rest/logFile");
    /**
     * 业务启动服务
     */
    //图书服务器
    public static String SERVER_BUSINESS_ADDRESS = at(SERVER_IP + ":9006");
    //文件下载地址
    public static String SERVER_FILE_ADDRESS = at(SERVER_IP + ":9010/files/");
    //书城文件的下载地址
    public static String BOOKSTORE_FILE_ADDRESS = at(SERVER_IP + ":9006/files/");

    /** With -Dsxreader.server=host:port every address goes to http://host:port instead of its fixed host and port. */
    public static String at(String url) {
        String server = System.getProperty("sxreader.server");
        return server == null ? url : url.replaceFirst("^\\w+://[^/]+", "http://" + server);
    }

    public static String getCoverUrl(String cover) {
        // A cover containing http anywhere is taken as a full URL, while any other value is
        // appended to the bookstore file address.
        if (cover.contains("http")) {
            return cover;
        } else {
            return BOOKSTORE_FILE_ADDRESS + cover;
        }
    }
}

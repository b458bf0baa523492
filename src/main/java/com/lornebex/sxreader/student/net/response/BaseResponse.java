/*
 * Base for most replies here: an int code, a message text and a SUCCESS string constant.
 */
package com.lornebex.sxreader.student.net.response;

public class BaseResponse {
    public static final String SUCCESS = "SUCCESS";
    public int code;
    public String message;
}

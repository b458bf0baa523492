/*
 * Login request body set once in the constructor; because all four parameters are Strings, the
 * compiler cannot catch arguments passed in the wrong order.
 */
package com.lornebex.sxreader.student.net.request;

/**
 * 登录，构造参数中密码在用户名之前
 */
public class RequestLogin {
    private String deviceId;
    private String deviceType;
    private String password;
    private String username;

    public RequestLogin(String deviceId, String deviceType, String password, String username) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.password = password;
        this.username = username;
    }
}

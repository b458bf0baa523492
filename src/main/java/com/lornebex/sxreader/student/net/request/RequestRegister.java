/*
 * Registration request body set once in the constructor with role, phone, password and code; all
 * four are Strings, so the compiler does not check their order.
 */
package com.lornebex.sxreader.student.net.request;

/**
 * 注册：firstName 为角色（ROLE_Student），secCode 为短信验证码
 */
public class RequestRegister {
    private String firstName;
    private String mobilePhone;
    private String password;
    private String secCode;

    public RequestRegister(String firstName, String mobilePhone, String password, String secCode) {
        this.firstName = firstName;
        this.mobilePhone = mobilePhone;
        this.password = password;
        this.secCode = secCode;
    }
}

/*
 * Password reset body fixed at construction; the three String arguments are stored in the order
 * mobile number, code, new password.
 */
package com.lornebex.sxreader.student.net.request;

/**
 * 找回密码：凭手机号与验证码设置新密码
 */
public class RequestUpdateUserPassword {
    private String mobilePhone;
    private String secCode;
    private String newPassword;

    public RequestUpdateUserPassword(String mobilePhone, String secCode, String newPassword) {
        this.mobilePhone = mobilePhone;
        this.secCode = secCode;
        this.newPassword = newPassword;
    }
}

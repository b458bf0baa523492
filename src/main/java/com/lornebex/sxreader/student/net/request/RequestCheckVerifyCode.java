/*
 * Request body pairing a mobile number with the code to check and its verification type; the
 * fields are set once and this class never reads them.
 */
package com.lornebex.sxreader.student.net.request;

/**
 * 校验验证码，verType 同 RequestVerifyCode
 */
public class RequestCheckVerifyCode {
    private String mobile;
    private String verifyCode;
    private String verType;

    public RequestCheckVerifyCode(String mobile, String verifyCode, String verType) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.verType = verType;
    }
}

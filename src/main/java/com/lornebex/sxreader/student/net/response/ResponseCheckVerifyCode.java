/*
 * Reply to a verify-code check whose data is a plain string, not an object.
 */
package com.lornebex.sxreader.student.net.response;

/**
 * 校验验证码
 */

public class ResponseCheckVerifyCode  extends BaseResponse  {
    public String data;
}

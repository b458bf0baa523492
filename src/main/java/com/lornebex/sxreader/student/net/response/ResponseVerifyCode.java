package com.lornebex.sxreader.student.net.response;

/**
 * 获取验证码
 */

public class ResponseVerifyCode extends BaseResponse {

}

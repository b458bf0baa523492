package com.lornebex.sxreader.student.net.response;

/**
 * 注册
 */

public class ResponseRegister  extends BaseResponse {
}

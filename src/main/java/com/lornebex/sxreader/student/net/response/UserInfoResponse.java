package com.lornebex.sxreader.student.net.response;

/**
 * 用户信息
 */
public class UserInfoResponse extends BaseResponse {
}

package com.lornebex.sxreader.student.net.response;

/**
 * 修改用户密码
 */

public class ResponseUpdateUserPassword   extends BaseResponse {

}

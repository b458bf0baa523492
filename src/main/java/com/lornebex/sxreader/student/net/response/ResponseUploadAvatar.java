/*
 * Avatar upload reply; url sits directly on the reply, with no data wrapper.
 */
package com.lornebex.sxreader.student.net.response;

/**
 * 上传头像
 */

public class ResponseUploadAvatar   extends BaseResponse {

    public String url;
}

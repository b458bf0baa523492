/*
 * Holds one image URL, set by the constructor, with no accessors.
 */
package com.lornebex.sxreader.student.net.request;

public class RequestUploadAvatar {

    private String url; // 网络图片地址

    public RequestUploadAvatar(String url) {
        this.url = url;
    }

}

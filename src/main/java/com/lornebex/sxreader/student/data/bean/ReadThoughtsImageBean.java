/*
 * Describes one image that is either already uploaded or newly picked from the device, and gives
 * it value equality across all three fields, with a matching hash.
 */
package com.lornebex.sxreader.student.data.bean;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 感想/反馈中的一张图片：已上传的为 imgUrl，本地新选的为 path 与 uri
 */
public class ReadThoughtsImageBean {
    private String imgUrl;
    private String path;
    private Uri uri;

    public ReadThoughtsImageBean(String imgUrl, String path, Uri uri) {
        this.imgUrl = imgUrl;
        this.path = path;
        this.uri = uri;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReadThoughtsImageBean)) return false;
        ReadThoughtsImageBean other = (ReadThoughtsImageBean) o;
        // TextUtils.equals treats two nulls as equal, so two local images with a null imgUrl match
        // when their path and uri also match.
        return TextUtils.equals(imgUrl, other.imgUrl) && TextUtils.equals(path, other.path)
                && (uri == null ? other.uri == null : uri.equals(other.uri));
    }

    @Override
    public int hashCode() {
        // A null field becomes the text "null" in the joined key, so equal objects, nulls
        // included, always produce the same hash.
        return (imgUrl + "|" + path + "|" + uri).hashCode();
    }
}

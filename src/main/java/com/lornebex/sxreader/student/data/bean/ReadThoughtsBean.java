/*
 * Pairs a reading-thoughts request with its list of attached images.
 */
package com.lornebex.sxreader.student.data.bean;

import com.lornebex.sxreader.student.net.request.RequestReadThoughts;

import java.util.ArrayList;
import java.util.List;

public class ReadThoughtsBean {
    private RequestReadThoughts readThoughts;
    private List<ReadThoughtsImageBean> imgList = new ArrayList<>();

    public ReadThoughtsBean() {
    }

    /**
     * Takes the list as given, with no copy and no null check, so null replaces the empty default.
     */
    public ReadThoughtsBean(RequestReadThoughts readThoughts, List<ReadThoughtsImageBean> imgList) {
        this.readThoughts = readThoughts;
        this.imgList = imgList;
    }

    public RequestReadThoughts getReadThoughts() {
        return readThoughts;
    }

    public void setReadThoughts(RequestReadThoughts readThoughts) {
        this.readThoughts = readThoughts;
    }

    public List<ReadThoughtsImageBean> getImgList() {
        return imgList;
    }

    /**
     * The stored list is shared with the caller, so editing it afterwards changes what getImgList
     * returns.
     */
    public void setImgList(List<ReadThoughtsImageBean> imgList) {
        this.imgList = imgList;
    }
}

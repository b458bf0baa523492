/*
 * Pairs a community comment request with its attached images, so both travel as one object.
 */
package com.lornebex.sxreader.student.data.bean;

import com.lornebex.sxreader.student.net.request.RequestCommunityComment;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicBean {
    private RequestCommunityComment communityComment;
    private List<ReadThoughtsImageBean> imgList = new ArrayList<>();

    public CommunityTopicBean() {
    }

    /**
     * Keeps the given list reference in place of the empty default. Passing null makes getImgList
     * return null.
     */
    public CommunityTopicBean(RequestCommunityComment communityComment, List<ReadThoughtsImageBean> imgList) {
        this.communityComment = communityComment;
        this.imgList = imgList;
    }

    public RequestCommunityComment getCommunityComment() {
        return communityComment;
    }

    public void setCommunityComment(RequestCommunityComment communityComment) {
        this.communityComment = communityComment;
    }

    public List<ReadThoughtsImageBean> getImgList() {
        return imgList;
    }

    /**
     * Works like the constructor: the caller's list is kept, so later changes to it show through
     * getImgList.
     */
    public void setImgList(List<ReadThoughtsImageBean> imgList) {
        this.imgList = imgList;
    }
}

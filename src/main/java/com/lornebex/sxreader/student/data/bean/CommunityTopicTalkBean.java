/*
 * Bundles a topic-talk request with its attached images, keeping the two together as one unit.
 */
package com.lornebex.sxreader.student.data.bean;

import com.lornebex.sxreader.student.net.request.RequestCommunityTopicTalk;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicTalkBean {
    private RequestCommunityTopicTalk requestCommunityTopicTalk;
    private List<ReadThoughtsImageBean> imgList = new ArrayList<>();

    public CommunityTopicTalkBean() {
    }

    /**
     * Keeps the passed list itself instead of copying it. A null argument overrides the empty
     * default, so getImgList can then return null.
     */
    public CommunityTopicTalkBean(RequestCommunityTopicTalk requestCommunityTopicTalk, List<ReadThoughtsImageBean> imgList) {
        this.requestCommunityTopicTalk = requestCommunityTopicTalk;
        this.imgList = imgList;
    }

    public RequestCommunityTopicTalk getRequestCommunityTopicTalk() {
        return requestCommunityTopicTalk;
    }

    public void setRequestCommunityTopicTalk(RequestCommunityTopicTalk requestCommunityTopicTalk) {
        this.requestCommunityTopicTalk = requestCommunityTopicTalk;
    }

    public List<ReadThoughtsImageBean> getImgList() {
        return imgList;
    }

    /**
     * Replaces the list reference outright, so this object no longer holds the old list.
     */
    public void setImgList(List<ReadThoughtsImageBean> imgList) {
        this.imgList = imgList;
    }
}

/*
 * Feedback request body that can be built empty and filled through setters, or built in one step.
 * This class neither validates its fields nor exposes them for reading.
 */
package com.lornebex.sxreader.student.net.request;

/**
 * 用户反馈：type 为所选的反馈类型文字
 */
public class RequestFeedBack {
    private String attachIds;
    private String content;
    private String type;

    public RequestFeedBack() {
    }

    public RequestFeedBack(String attachIds, String content, String type) {
        this.attachIds = attachIds;
        this.content = content;
        this.type = type;
    }

    public void setAttachIds(String attachIds) {
        this.attachIds = attachIds;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}

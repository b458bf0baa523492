/*
 * Request body for a comment on a community topic. content is fixed at construction, while the
 * attachment ids and the target topic id can be replaced later through setters.
 */
package com.lornebex.sxreader.student.net.request;

/**
 * 社区评论：beCommentedId 为被评论的话题
 */
public class RequestCommunityTopicTalk {
    private String attachIds;
    private String beCommentedId;
    private String content;

    public RequestCommunityTopicTalk(String attachIds, String beCommentedId, String content) {
        this.attachIds = attachIds;
        this.beCommentedId = beCommentedId;
        this.content = content;
    }

    public void setAttachIds(String attachIds) {
        this.attachIds = attachIds;
    }

    public void setBeCommentedId(String beCommentedId) {
        this.beCommentedId = beCommentedId;
    }
}

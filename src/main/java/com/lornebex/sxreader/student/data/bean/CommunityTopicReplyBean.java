/*
 * Holds the four strings that identify a reply: the comment ID, the dialog ID, and the dialog
 * user's ID and name. It has only plain accessors, so nothing here checks that the IDs belong
 * together.
 */
package com.lornebex.sxreader.student.data.bean;

public class CommunityTopicReplyBean {
    private String commentId;
    private String dialogId;
    private String dialogUserId;
    private String dialogUserName;

    public CommunityTopicReplyBean() {
    }

    /**
     * Arguments are assigned in declaration order. All four are Strings, so swapping dialogId and
     * dialogUserId still compiles.
     */
    public CommunityTopicReplyBean(String commentId, String dialogId, String dialogUserId, String dialogUserName) {
        this.commentId = commentId;
        this.dialogId = dialogId;
        this.dialogUserId = dialogUserId;
        this.dialogUserName = dialogUserName;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogUserId() {
        return dialogUserId;
    }

    public void setDialogUserId(String dialogUserId) {
        this.dialogUserId = dialogUserId;
    }

    public String getDialogUserName() {
        return dialogUserName;
    }

    public void setDialogUserName(String dialogUserName) {
        this.dialogUserName = dialogUserName;
    }

    /**
     * Quotes each value, so a null prints as null and an empty string prints as ''.
     */
    @Override
    public String toString() {
        return "CommunityTopicReplyBean{" +
                "commentId='" + commentId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", dialogUserId='" + dialogUserId + '\'' +
                ", dialogUserName='" + dialogUserName + '\'' +
                '}';
    }
}

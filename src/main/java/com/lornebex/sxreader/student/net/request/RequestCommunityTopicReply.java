/*
 * Mutable data holder for a reply in a community thread. It carries the parent comment, content,
 * creator, target dialog and target user, and a type name.
 */
package com.lornebex.sxreader.student.net.request;

import com.lornebex.sxreader.student.consts.UserStore;

public class RequestCommunityTopicReply {

//1. String: commentId   父级回复标识（非必输）
//2. String: content    回复内容
//3. String: createUserId    创建用户标识
//4. String: dialogId   指定回复的目标ID（非必输）
//5. String: dialogUserId   指定回复的目标用户
//6. String: name   需要通知的主体类型标识

    private String commentId;
    private String content;
    private String createUserId;
    private String dialogId;
    private String dialogUserId;
    private String name;

    /**
     * Leaves every field null, including name and createUserId, unless the setters fill them.
     */
    public RequestCommunityTopicReply() {
    }

    /**
     * Fills createUserId from the current user held by UserStore when the object is built. A later
     * change of user does not update it. getCurrentUser() must return a user here, or the field
     * access throws.
     */
    public RequestCommunityTopicReply( String commentId, String content, String dialogId, String dialogUserId) {
        this.commentId = commentId;
        this.content = content;
        this.createUserId = UserStore.getCurrentUser().userId;
        this.dialogId = dialogId;
        this.dialogUserId = dialogUserId;
        // Every reply built this way is tagged with the fixed name "community".
        name = "community";
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

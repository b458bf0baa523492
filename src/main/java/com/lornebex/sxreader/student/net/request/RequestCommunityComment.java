/*
 * Mutable data holder for a community post, with getters, setters and a debug string. It holds
 * attachment IDs, the community ID, content, a title and two flags.
 */
package com.lornebex.sxreader.student.net.request;

public class RequestCommunityComment {

    private String attachIds; //String: 附件ID
    private String communityId; //String: 共读社区标识
    private String content; //String: 内容
    private String title; //String: 标题
    /**
     * Both flags start false, so any constructor that does not set them leaves them false.
     */
    private boolean fine = false; //Boolean: 是否精品
    private boolean top = false; //Boolean: 是否置顶

    /**
     * The no-argument form leaves every string null and both flags false.
     */
    public RequestCommunityComment() {
    }

    /**
     * Leaves fine and top at their false defaults; use the six-argument constructor or the setters
     * to change them.
     */
    public RequestCommunityComment(String attachIds, String communityId, String content, String title) {
        this.attachIds = attachIds;
        this.communityId = communityId;
        this.content = content;
        this.title = title;
    }

    public RequestCommunityComment(String attachIds, String communityId, String content, String title, boolean fine, boolean top) {
        this.attachIds = attachIds;
        this.communityId = communityId;
        this.content = content;
        this.title = title;
        this.fine = fine;
        this.top = top;
    }

    public String getAttachIds() {
        return attachIds;
    }

    public void setAttachIds(String attachIds) {
        this.attachIds = attachIds;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFine() {
        return fine;
    }

    public void setFine(boolean fine) {
        this.fine = fine;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // Quotes each string field, and a null field prints as the text null, e.g. title='null'.
        // The flags print without quotes, as in fine=false.
        return "RequestCommunityComment{" +
                "attachIds='" + attachIds + '\'' +
                ", communityId='" + communityId + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", fine=" + fine +
                ", top=" + top +
                '}';
    }
}

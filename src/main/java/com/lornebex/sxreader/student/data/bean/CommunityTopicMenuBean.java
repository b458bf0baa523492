/*
 * Carries a community ID, a topic ID and three boolean flags named delete, top and good. The
 * no-arg constructor leaves all three flags false and both IDs null. The five-argument constructor
 * sets every field at once.
 */
package com.lornebex.sxreader.student.data.bean;

public class CommunityTopicMenuBean {

    /**
     * communityId : string
     * topicId : string
     * delete : true
     * top : true
     * good : true
     */

    private String communityId;
    private String topicId;
    private boolean delete;
    private boolean top;
    private boolean good;

    public CommunityTopicMenuBean() {
    }

    public CommunityTopicMenuBean(String communityId, String topicId, boolean delete, boolean top, boolean good) {
        this.communityId = communityId;
        this.topicId = topicId;
        this.delete = delete;
        this.top = top;
        this.good = good;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Boolean flags are read through getDelete, getTop and getGood rather than is-prefixed names.
     */
    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean getGood() {
        return good;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    /**
     * Prints both IDs quoted and the three flags as true or false, which shows the whole state in
     * one line of a log.
     */
    @Override
    public String toString() {
        return "CommunityTopicMenuBean{" +
                "communityId='" + communityId + '\'' +
                ", topicId='" + topicId + '\'' +
                ", delete=" + delete +
                ", top=" + top +
                ", good=" + good +
                '}';
    }
}

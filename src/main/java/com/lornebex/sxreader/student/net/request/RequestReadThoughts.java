/*
 * Request body for saving a reading thought. Everything is set through the constructor, and every
 * field except dynamicTitle can also be replaced later through a setter. Getters return the
 * current values, so a caller can read back what will be sent.
 */
package com.lornebex.sxreader.student.net.request;

/**
 * 阅读感想：id 为空时新建，否则更新；attachIds 为逗号分隔的附件id
 */
public class RequestReadThoughts {
    private String attachIds;
    private String dynamicContent;
    private String dynamicTitle;
    private String id;
    private String taskId;

    public RequestReadThoughts(String attachIds, String dynamicContent, String dynamicTitle, String id, String taskId) {
        this.attachIds = attachIds;
        this.dynamicContent = dynamicContent;
        this.dynamicTitle = dynamicTitle;
        this.id = id;
        this.taskId = taskId;
    }

    public String getAttachIds() {
        return attachIds;
    }

    /**
     * Useful when attachment ids become known only after construction; the whole list is replaced
     * as one comma-separated string.
     */
    public void setAttachIds(String attachIds) {
        this.attachIds = attachIds;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public String getDynamicTitle() {
        return dynamicTitle;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the id given at construction, which changes whether the request counts as new or as
     * an update.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}

/*
 * Holds a task work entry: attachment IDs, an image string, content, a title, a task ID and its
 * own ID, plus two flags, isActivityTask and isEditHomeWork. Both constructors set the flags, and
 * the full constructor also sets every other field. Implementing Serializable lets the whole
 * object be written out as one.
 */
package com.lornebex.sxreader.student.data.bean;

import java.io.Serializable;

public class TaskWorkBean implements Serializable {

    /**
     * attachIds :
     * imgS :
     * content :
     * title :
     * taskId :
     */
    private boolean isActivityTask;
    private boolean isEditHomeWork;

    private String attachIds;
    private String imgS;
    private String content;
    private String title;
    private String taskId;
    /**
     * Starts as an empty string when the no-arg constructor is used. The full constructor
     * overwrites it, even with null.
     */
    private String id = "";

    /**
     * Sets both flags to false, which matches the Java default. Among the other fields, id stays
     * empty and the rest stay null.
     */
    public TaskWorkBean() {
        isActivityTask = false;
        isEditHomeWork = false;
    }

    public TaskWorkBean(String attachIds, String imgS, String content, String title, String taskId, String id, boolean isActivityTask, boolean isEditHomeWork) {
        this.attachIds = attachIds;
        this.imgS = imgS;
        this.content = content;
        this.title = title;
        this.taskId = taskId;
        this.id = id;
        this.isActivityTask = isActivityTask;
        this.isEditHomeWork = isEditHomeWork;
    }

    public String getAttachIds() {
        return attachIds;
    }

    public void setAttachIds(String attachIds) {
        this.attachIds = attachIds;
    }

    public String getImgS() {
        return imgS;
    }

    public void setImgS(String imgS) {
        this.imgS = imgS;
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isActivityTask() {
        return isActivityTask;
    }

    /**
     * The setter names drop the is prefix: setActivityTask and setEditHomeWork write
     * isActivityTask and isEditHomeWork.
     */
    public void setActivityTask(boolean activityTask) {
        isActivityTask = activityTask;
    }

    public boolean isEditHomeWork() {
        return isEditHomeWork;
    }

    public void setEditHomeWork(boolean editHomeWork) {
        isEditHomeWork = editHomeWork;
    }

    /**
     * Prints all eight fields with the two flags last, for logging.
     */
    @Override
    public String toString() {
        return "TaskWorkBean{" +
                "attachIds='" + attachIds + '\'' +
                ", imgS='" + imgS + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", taskId='" + taskId + '\'' +
                ", id='" + id + '\'' +
                ", isActivityTask=" + isActivityTask +
                ", isEditHomeWork=" + isEditHomeWork +
                '}';
    }
}

/*
 * Carries a task tip for a book. It holds the task and book IDs, content, a message, an end time,
 * counts, progress and rank, a fairy name and two medal images. Only the default constructor
 * exists, so every field keeps its Java default until a setter runs. Nothing here computes or
 * checks a value.
 */
package com.lornebex.sxreader.student.data.bean;

public class TaskTipBean {

    /**
     * bookInfoId : 图书ID
     * bookType :
     * content : 内容
     * discussTaskNum : 0
     * endTime : 结束时间
     * ifChoose : false
     * message : 消息提示
     * fairyName : 精灵名称
     * pop :
     * progressNo :
     * rankNo :
     * taskId :
     */

    private String bookInfoId;
    /**
     * The book type is kept as a plain int. Unlike BookShelfBean, this class has no helper that
     * turns it into an audio-book check.
     */
    private int bookType;
    private String content;
    private int discussTaskNum;
    /**
     * Kept as text, not as a parsed date, so comparing two end times through this value is only a
     * string comparison.
     */
    private String endTime;
    /**
     * Defaults to false and is read through isIfChoose, which follows the is-prefix pattern on the
     * field name.
     */
    private boolean ifChoose;
    private String message;
    private String fairyName;
    /**
     * Defaults to false. No constructor changes it, so a tip stays unmarked until setPop(true) is
     * called.
     */
    private boolean pop;
    private int progressNo;
    private int rankNo;
    private String taskId;
    /**
     * medalImage : 任务勋章精灵照片
     * medalBackImage : 任务勋章精灵照片背后
     */

    private String medalImage = "";
    /**
     * Both medal images default to an empty string, unlike the other Strings here, which stay null
     * until set.
     */
    private String medalBackImage = "";

    public String getBookInfoId() {
        return bookInfoId;
    }

    public void setBookInfoId(String bookInfoId) {
        this.bookInfoId = bookInfoId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDiscussTaskNum() {
        return discussTaskNum;
    }

    public void setDiscussTaskNum(int discussTaskNum) {
        this.discussTaskNum = discussTaskNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isIfChoose() {
        return ifChoose;
    }

    public void setIfChoose(boolean ifChoose) {
        this.ifChoose = ifChoose;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFairyName() {
        return fairyName;
    }

    public void setFairyName(String fairyName) {
        this.fairyName = fairyName;
    }

    public boolean isPop() {
        return pop;
    }

    public void setPop(boolean pop) {
        this.pop = pop;
    }

    public int getProgressNo() {
        return progressNo;
    }

    public void setProgressNo(int progressNo) {
        this.progressNo = progressNo;
    }

    public int getRankNo() {
        return rankNo;
    }

    public void setRankNo(int rankNo) {
        this.rankNo = rankNo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMedalImage() {
        return medalImage;
    }

    public void setMedalImage(String medalImage) {
        this.medalImage = medalImage;
    }

    public String getMedalBackImage() {
        return medalBackImage;
    }

    public void setMedalBackImage(String medalBackImage) {
        this.medalBackImage = medalBackImage;
    }
}

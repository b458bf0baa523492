/*
 * Holds a direction's ID and text content together with an int choiceDirectionNum. It has no logic
 * beyond its accessors.
 */
package com.lornebex.sxreader.student.data.bean;

public class TaskDirectionBean {

    /**
     * choiceDirectionNum : 0
     * content : 内容
     * directionId : 内容ID
     */

    private int choiceDirectionNum;
    private String content;
    private String directionId;

    /**
     * Leaves the number at 0 and both strings null until the setters run.
     */
    public TaskDirectionBean() {
    }

    /**
     * Arguments follow field order: the number, then the content, then the ID. content and
     * directionId are both Strings, so swapping them still compiles.
     */
    public TaskDirectionBean(int choiceDirectionNum, String content, String directionId) {
        this.choiceDirectionNum = choiceDirectionNum;
        this.content = content;
        this.directionId = directionId;
    }

    public int getChoiceDirectionNum() {
        return choiceDirectionNum;
    }

    public void setChoiceDirectionNum(int choiceDirectionNum) {
        this.choiceDirectionNum = choiceDirectionNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDirectionId() {
        return directionId;
    }

    public void setDirectionId(String directionId) {
        this.directionId = directionId;
    }
}

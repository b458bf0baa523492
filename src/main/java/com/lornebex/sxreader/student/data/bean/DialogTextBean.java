/*
 * Mutable holder for a task dialog's text. getButtons returns the stored array itself, and
 * setButtons keeps the caller's array, so element changes made by either side show up in both.
 */
package com.lornebex.sxreader.student.data.bean;

/**
 * 任务弹窗的文字：标题、截止时间与按钮
 */
public class DialogTextBean {
    private String title;
    private String deadline;
    private String[] buttons;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String[] getButtons() {
        return buttons;
    }

    public void setButtons(String[] buttons) {
        this.buttons = buttons;
    }
}

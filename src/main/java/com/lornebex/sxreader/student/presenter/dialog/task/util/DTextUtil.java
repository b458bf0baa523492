/*
 * Builds the button labels, title and deadline text for a task dialog from a numeric type code
 * plus the rank number and end time in the tip data.
 */
package com.lornebex.sxreader.student.presenter.dialog.task.util;

import com.lornebex.sxreader.student.data.bean.DialogTextBean;
import com.lornebex.sxreader.student.data.bean.TaskTipBean;

public class DTextUtil {
    /**
     * tipBean is read only for types 4 to 10, so type 3 tolerates a null tipBean; any other type
     * returns a bean with none of these setters called. Types 4, 5, 6 and 9 set button, rank title
     * and deadline; 8 sets button and deadline only; 7 sets only the title.
     */
    public static DialogTextBean formatDialogText(int type, TaskTipBean tipBean) {
        DialogTextBean bean = new DialogTextBean();
        switch (type) {
            case 3:
                bean.setButtons(new String[]{"马上就去"});
                break;
            case 4:
                bean.setButtons(new String[]{"我知道了"});
                bean.setTitle("第  " + tipBean.getRankNo() + "  名完成任务！");
                bean.setDeadline("通读任务截止时间：" + tipBean.getEndTime());
                break;
            case 5:
                bean.setButtons(new String[]{"我知道了"});
                bean.setTitle("第  " + tipBean.getRankNo() + "  名完成任务！");
                bean.setDeadline("通读第一个子任务截止时间：" + tipBean.getEndTime());
                break;
            case 6:
                bean.setButtons(new String[]{"马上就去"});
                bean.setTitle("第  " + tipBean.getRankNo() + "  名完成任务！");
                bean.setDeadline("通读第二个子任务截止时间：" + tipBean.getEndTime());
                break;
            // Type 10 sets its own button and then falls into case 7, so it ends with that button,
            // the rank title and no deadline.
            case 10:
                bean.setButtons(new String[]{"收下礼物"});
                bean.setTitle("第  " + tipBean.getRankNo() + "  名完成任务！");
                // falls through
            case 7:
                bean.setTitle("第  " + tipBean.getRankNo() + "  名完成任务！");
                break;
            case 8:
                bean.setButtons(new String[]{"我准备好了"});
                bean.setDeadline("精读任务截止时间：" + tipBean.getEndTime());
                break;
            case 9:
                bean.setButtons(new String[]{"再接再厉"});
                bean.setTitle("第  " + tipBean.getRankNo() + "  名完成任务！");
                bean.setDeadline("下一条讨论任务截止时间：" + tipBean.getEndTime());
                break;
        }
        return bean;
    }
}

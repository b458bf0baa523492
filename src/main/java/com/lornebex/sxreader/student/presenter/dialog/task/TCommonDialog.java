/*
 * Shows a general task tip dialog. The tip bean's progress number chooses the layout, whether a
 * title shows, the deadline row and the button text, the last three through DTextUtil. The button
 * posts event 103. For progress 3 it opens the web task-detail page; for 4, 5, 6, 8 and 9 it first
 * fires mListener once, then opens the same page. Any other value just re-enables the button. A
 * ResponseTaskGetTipByHomework in doNext replaces the bean and redraws the existing views through
 * refresh, without inflating again.
 */
package com.lornebex.sxreader.student.presenter.dialog.task;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.DialogTextBean;
import com.lornebex.sxreader.student.data.bean.TaskTipBean;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.ResponseTaskGetTipByHomework;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.presenter.dialog.task.util.DTextUtil;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.util.web.WebUrlManager;

import org.greenrobot.eventbus.EventBus;

public class TCommonDialog extends BaseTaskDialog {

    private TextView tvTitle;
    private LinearLayout llDeadline;
    private ImageView ivGenius;
    private TextView tvMessage;
    private TextView tvDeadLine;
    private TextView btnSubmit;

    private TaskTipBean mTaskTipBean;
    private DialogTextBean mDialogTextBean;

    /**
     * Held in a field so every refresh call reattaches the same handler.
     */
    private View.OnClickListener onClickListener = view -> {
        btnSubmit.setClickable(false);
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.what = 103;
        EventBus.getDefault().post(messageEvent);
        switch (mTaskTipBean.getProgressNo()) {
            case 3:
                transToWebActivity();
                break;
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
                doListener();
                transToWebActivity();
                break;
            // For progress numbers not listed above, the event is still posted, but nothing else
            // happens beyond making the button usable again.
            default:
                btnSubmit.setClickable(true);
                break;
        }
    };


    public void setTaskTipBean(TaskTipBean taskTipBean) {
        mTaskTipBean = taskTipBean;
        mMsg = taskTipBean.getContent();
        mDialogTextBean = DTextUtil.formatDialogText(taskTipBean.getProgressNo(), taskTipBean);
    }

    @Override
    public Dialog createDialog() {
        int layoutId = R.layout.dialog_task_common_layout;
        // Progress 3 and 8 use the layout without a title. tvTitle is then never looked up, which
        // is why refresh checks isShowTitle before touching it.
        if (!isShowTitle()) {
            layoutId = R.layout.dialog_task_common_no_title_layout;
        }
        View view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        Dialog dialog = getBaseDialog(view);
        if (isShowTitle()) {
            tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        }
        llDeadline = (LinearLayout) view.findViewById(R.id.ll_dialog_deadline);
        ivGenius = (ImageView) view.findViewById(R.id.iv_genius);
        tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        tvDeadLine = (TextView) view.findViewById(R.id.tv_dialog_deadline);
        btnSubmit = (TextView) view.findViewById(R.id.btn_dialog_submit);
        refresh();
        return dialog;
    }

    /**
     * Runs once from createDialog and again after each doNext. It writes every view from the
     * current bean, so it must come after the views are found.
     */
    private void refresh() {
        setGeniusImage(ivGenius, mTaskTipBean.getFairyName());
        if (isShowTitle()) {
            setTextViewContent(tvTitle, mDialogTextBean.getTitle());
        }
        setTextViewContent(tvMessage, mMsg);
        // An empty deadline hides the whole deadline row instead of showing a blank value.
        if (TextUtils.isEmpty(mDialogTextBean.getDeadline())) {
            llDeadline.setVisibility(View.GONE);
        } else {
            llDeadline.setVisibility(View.VISIBLE);
            tvDeadLine.setText(mDialogTextBean.getDeadline());
        }
        String[] buttons = mDialogTextBean.getButtons();
        // Only the first button label is used. A null array keeps the layout's own text.
        if (buttons != null) {
            btnSubmit.setText(buttons[0]);
        }
        // Re-enabled here because the click handler disables it and a refresh may follow a tip
        // update.
        btnSubmit.setClickable(true);
        btnSubmit.setOnClickListener(onClickListener);
    }

    @Override
    public void doNext(BaseResponse response) {
        if (response instanceof ResponseTaskGetTipByHomework) {
            ResponseTaskGetTipByHomework responseTaskGetTipByHomework = (ResponseTaskGetTipByHomework) response;
            setTaskTipBean(responseTaskGetTipByHomework.data);
            refresh();
        }
    }

    @Override
    public void doError(Throwable throwable) {
        btnSubmit.setClickable(true);
    }

    private boolean isShowTitle() {
        return mTaskTipBean.getProgressNo() != 3 && mTaskTipBean.getProgressNo() != 8;
    }

    /**
     * Fires the shared listener at most once, then clears it.
     */
    private void doListener(){
        if(mListener != null){
            mListener.doNext();
            mListener = null;
        }
    }

    /**
     * Opens the task detail page, built from the task id, the book info id and the "inProgress"
     * state, then dismisses this dialog.
     */
    public void transToWebActivity() {
        Intent i = new Intent(getActivity(), EasyWebActivity.class);
        i.putExtra("url", WebUrlManager.getTaskDetail(mTaskTipBean.getTaskId(),mTaskTipBean.getBookInfoId(),"inProgress"));
        startActivity(i);
        getDialog().dismiss();
    }
}

/*
 * Shows the task-complete dialog: title, message, button text and a medal picture loaded with
 * Glide from the tip bean. The button opens MedalAwardDialog, hands it mListener and dismisses
 * this dialog. The dialog sends no requests, so doNext and doError do nothing.
 */
package com.lornebex.sxreader.student.presenter.dialog.task;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.DialogTextBean;
import com.lornebex.sxreader.student.data.bean.TaskTipBean;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.presenter.dialog.task.util.DTextUtil;

public class TaskCompleteDialog extends BaseTaskDialog {

    private TaskTipBean mTaskTipBean;
    private DialogTextBean mDialogTextBean;
    private TextView btnSubmit;

    @Override
    public void doError(Throwable throwable) {

    }

    @Override
    public void doNext(BaseResponse response) {

    }

    /**
     * Call this before createDialog. The title and button text come from DTextUtil formatting of
     * the progress number.
     */
    public void setTaskTipBean(TaskTipBean taskTipBean) {
        mTaskTipBean = taskTipBean;
        mMsg = taskTipBean.getContent();
        mDialogTextBean = DTextUtil.formatDialogText(taskTipBean.getProgressNo(), taskTipBean);
    }

    @Override
    public Dialog createDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_task_complete_layout, null);
        Dialog dialog = getBaseDialog(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        btnSubmit = (TextView) view.findViewById(R.id.btn_dialog_submit);
        ImageView ivGenius = (ImageView) view.findViewById(R.id.iv_genius);
        ImageView ivMedal = (ImageView) view.findViewById(R.id.iv_medal);
        setGeniusImage(ivGenius, mTaskTipBean.getFairyName());
        tvTitle.setText(mDialogTextBean.getTitle());
        tvMessage.setText(mMsg);
        // Requires getButtons to return a non-null array with at least one entry; otherwise this
        // line throws.
        btnSubmit.setText(mDialogTextBean.getButtons()[0]);
        // The medal image loads asynchronously into ivMedal after the dialog is returned.
        GlideApp.with(getActivity()).load(mTaskTipBean.getMedalBackImage()).into(ivMedal);
        btnSubmit.setClickable(true);
        btnSubmit.setOnClickListener(v -> {
            // Disabled at once so a double tap cannot open two medal dialogs before this one
            // closes.
            btnSubmit.setClickable(false);
            // The listener is passed on instead of being fired here, so it is left to the medal
            // dialog.
            new MedalAwardDialog().setListener(mListener).show(getFragmentManager());
            dialog.dismiss();
        });
        return dialog;
    }
}

/*
 * Shows a task dialog that lists research directions. A bookType of 1 turns the list into a
 * single-choice picker; any other bookType leaves taps with no effect. The caller sets the list
 * and the tip bean first. The bean supplies the message, the fairy image, the bookType and,
 * through DTextUtil, the title. Submit posts event 103 and calls mTaskDialogModel.setTaskDirection
 * with the selected id and the bookType. A ResponseTaskSetDircetion in doNext may toast its
 * message, then opens the next dialog and dismisses this one. The close icon is hidden, so submit
 * is the only control in the view that dismisses it.
 */
package com.lornebex.sxreader.student.presenter.dialog.task;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirarel.widget.UICToast;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.DialogTextBean;
import com.lornebex.sxreader.student.data.bean.TaskDirectionBean;
import com.lornebex.sxreader.student.data.bean.TaskTipBean;
import com.lornebex.sxreader.student.frame.listener.OnItemClickListener;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.ResponseTaskSetDircetion;
import com.lornebex.sxreader.student.presenter.adapter.SelectDirectionDialogAdapter;
import com.lornebex.sxreader.student.presenter.dialog.task.manger.TaskDialogManger;
import com.lornebex.sxreader.student.presenter.dialog.task.util.DTextUtil;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectDirectionDialog extends BaseTaskDialog {


    private List<TaskDirectionBean> mList = new ArrayList<>();
    private SelectDirectionDialogAdapter mSelectDirectionDialogAdapter;
    private TextView btnSubmit;
    private TaskTipBean mTaskTipBean;
    private DialogTextBean mDialogTextBean;

    public void setList(List<TaskDirectionBean> list) {
        // Keeps the caller's list by reference. Its size is read in createDialog to choose the
        // list height.
        mList = list;
    }

    public void setTaskTipBean(TaskTipBean taskTipBean) {
        mTaskTipBean = taskTipBean;
        mMsg = taskTipBean.getContent();
        // Builds the title text from the progress number and the bean. Call this before
        // createDialog, which reads mDialogTextBean without a null check.
        mDialogTextBean = DTextUtil.formatDialogText(taskTipBean.getProgressNo(), taskTipBean);
    }

    @Override
    public Dialog createDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_task_select_direct_novel_layout, null);
        Dialog dialog = getBaseDialog(view);
        ImageView ivGenius = (ImageView) view.findViewById(R.id.iv_genius);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_dialog);
        btnSubmit = (TextView) view.findViewById(R.id.btn_dialog_submit);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_content);

        setGeniusImage(ivGenius, mTaskTipBean.getFairyName());
        tvMessage.setText(mMsg);
        // The button text depends on whether this is the selectable (bookType 1) variant or the
        // informational one.
        if (mTaskTipBean.getBookType() == 1) {
            btnSubmit.setText("我选好啦");
        } else {
            btnSubmit.setText("我知道了");
        }
        tvTitle.setText(mDialogTextBean.getTitle());
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Four or more items cap the list at a third of the screen height and let it scroll, e.g.
        // 640 px on a 1920 px screen. Three or fewer wrap their content.
        if (mList.size() > 3) {
            layoutParams.height = displayMetrics.heightPixels / 3;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        mSelectDirectionDialogAdapter = new SelectDirectionDialogAdapter(getActivity());
        recyclerView.setAdapter(mSelectDirectionDialogAdapter);
        // The adapter also gets the bookType, so it can render the variant.
        mSelectDirectionDialogAdapter.setData(mList, mTaskTipBean.getBookType());
        mSelectDirectionDialogAdapter.addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder holder, int position) {
                super.onClick(holder, position);
                // Taps change the selection only in the selectable variant.
                if (mTaskTipBean.getBookType() == 1) {
                    mSelectDirectionDialogAdapter.setSelectItem(position);
                }
            }
        });
        btnSubmit.setOnClickListener(v -> {
            // A selection is required only when bookType is 1. Otherwise submit goes ahead with
            // whatever id the adapter reports.
            if (mTaskTipBean.getBookType() == 1 && "".equals(mSelectDirectionDialogAdapter.getSelectItemId())) {
                UICToast.instance().showNormalToast("选择一个研究方向，继续你的任务吧！");
            } else {
                // Stays disabled until doError re-enables it or doNext dismisses the dialog.
                btnSubmit.setClickable(false);
                MessageEvent messageEvent = new MessageEvent();
                // The event is posted before the request is made, so subscribers get it even if
                // the request later fails.
                messageEvent.what = 103;
                EventBus.getDefault().post(messageEvent);
                mTaskDialogModel.setTaskDirection(mSelectDirectionDialogAdapter.getSelectItemId(), mTaskTipBean.getBookType());
            }
        });

        ivClose.setOnClickListener(v -> dialog.dismiss());
        ivClose.setVisibility(View.GONE);

        tvMessage.setFocusable(true);
        return dialog;
    }

    @Override
    public void doNext(BaseResponse response) {
        if (response instanceof ResponseTaskSetDircetion) {
            ResponseTaskSetDircetion responseTaskSetDircetion = (ResponseTaskSetDircetion) response;
            // The server message is toasted only when isIfChoose is true. The next dialog opens
            // either way.
            if (responseTaskSetDircetion.data.isIfChoose()) {
                UICToast.instance().showNormalToast(responseTaskSetDircetion.data.getMessage());
            }
            TaskDialogManger.instance().create(getFragmentManager(),responseTaskSetDircetion.data);
            getDialog().dismiss();
        }
    }

    @Override
    public void doError(Throwable throwable) {
        // Re-enables submit after a failed request so the student can retry.
        btnSubmit.setClickable(true);
    }
}

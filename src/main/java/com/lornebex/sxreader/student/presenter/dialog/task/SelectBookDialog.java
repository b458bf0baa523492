/*
 * Shows a task dialog where the student picks one book from a horizontal list and submits it. The
 * caller sets the list and the tip bean before createDialog builds the views. The tip bean
 * supplies the message and the fairy image. Submit sends the selected id through
 * mTaskDialogModel.setTaskBooks and disables the button. A ResponseTaskSetBooks arriving in doNext
 * posts event 107, opens the next dialog through TaskDialogManger and dismisses this one. doError
 * only re-enables the button, so the student can retry.
 */
package com.lornebex.sxreader.student.presenter.dialog.task;

import android.app.Dialog;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirarel.widget.UICToast;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.TaskSelectBookBean;
import com.lornebex.sxreader.student.data.bean.TaskTipBean;
import com.lornebex.sxreader.student.frame.listener.OnItemClickListener;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.ResponseTaskSetBooks;
import com.lornebex.sxreader.student.presenter.adapter.SelectBookDialogAdapter;
import com.lornebex.sxreader.student.presenter.dialog.task.manger.TaskDialogManger;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

public class SelectBookDialog extends BaseTaskDialog {

    private List<TaskSelectBookBean> mList = new ArrayList<>();
    private TaskTipBean mTaskTipBean;
    private SelectBookDialogAdapter mSelectBookDialogAdapter;
    private TextView btnSubmit;

    public void setList(List<TaskSelectBookBean> list) {
        // Keeps the caller's list by reference. Call this before createDialog, because the adapter
        // reads mList only once, when the dialog is built.
        mList = list;
    }

    public void setTaskTipBean(TaskTipBean taskTipBean) {
        // Must be called before createDialog, which reads the fairy name from this bean without a
        // null check.
        mTaskTipBean = taskTipBean;
        mMsg = taskTipBean.getContent();
    }

    @Override
    public Dialog createDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_task_select_book_layout, null);
        Dialog dialog = getBaseDialog(view);
        ImageView ivGenius = (ImageView) view.findViewById(R.id.iv_genius);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_dialog);
        btnSubmit = (TextView) view.findViewById(R.id.btn_dialog_submit);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        setGeniusImage(ivGenius, mTaskTipBean.getFairyName());
        // An empty message leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(mMsg)) {
            tvMessage.setText(mMsg);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives the first item no left offset and every later item a computed gap, so the
                // gaps fall only between items.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = getHMargin();
                }
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            }
        });
        mSelectBookDialogAdapter = new SelectBookDialogAdapter(getActivity());
        recyclerView.setAdapter(mSelectBookDialogAdapter);
        mSelectBookDialogAdapter.setData(mList);
        mSelectBookDialogAdapter.addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder holder, int position) {
                super.onClick(holder, position);
                // The adapter keeps the selection. Submit later reads it back through
                // getSelectItemId.
                mSelectBookDialogAdapter.setSelectItem(position);
            }
        });
        btnSubmit.setOnClickListener(v -> {
            // An empty id is treated as no selection, so a prompt is shown and no request is sent.
            if ("".equals(mSelectBookDialogAdapter.getSelectItemId())) {
                UICToast.instance().showNormalToast("选择一本书籍，继续你的任务吧！");
            } else {
                // Blocks repeat taps while the request runs. The button is enabled again only in
                // doError; on success the dialog is dismissed instead.
                btnSubmit.setClickable(false);
                mTaskDialogModel.setTaskBooks(mSelectBookDialogAdapter.getSelectItemId());
            }
        });
        ivClose.setOnClickListener(v -> dialog.dismiss());

        // Fires the listener once, when the dialog is built. Clearing it stops a second
        // createDialog call from firing it again.
        if(mListener != null){
            mListener.doNext();
            mListener = null;
        }

        return dialog;
    }

    @Override
    public void doNext(BaseResponse response) {
        // Responses of any other type are ignored.
        if (response instanceof ResponseTaskSetBooks) {
            ResponseTaskSetBooks responseTaskSetBooks = (ResponseTaskSetBooks) response;
            // The server message is shown only when the response data reports isIfChoose as true.
            if (responseTaskSetBooks.data.isIfChoose()) {
                UICToast.instance().showNormalToast(responseTaskSetBooks.data.getMessage());
            }
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.what = 107;
            EventBus.getDefault().post(messageEvent);
            // The next dialog is built from the response data before this one is dismissed.
            TaskDialogManger.instance().create(getFragmentManager(),responseTaskSetBooks.data);
            getDialog().dismiss();
        }
    }

    @Override
    public void doError(Throwable throwable) {
        btnSubmit.setClickable(true);
    }

    /**
     * Width left for the gaps is the screen width, minus both window margins, minus 28 dp, minus
     * two and a half times 79 dp, then halved. For example, at 1080 px with a 60 px margin and 3x
     * density: 1080 - 120 - 84 - 592 = 284, giving a 142 px gap.
     */
    private int getHMargin() {
        int w = displayMetrics.widthPixels - windowWidthMargin() * 2 - AutoSizeUtils.dp2px(getContext(), 28) - AutoSizeUtils.dp2px(getContext(), 79) * 5 / 2;
        return w / 2;
    }
}

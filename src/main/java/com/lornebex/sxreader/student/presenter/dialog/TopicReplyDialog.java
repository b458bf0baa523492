/*
 * Shows a bottom-anchored reply composer for a community topic comment and sends the typed reply
 * through CommunityTopicReplyModel. onCreateDialog builds the AlertDialog through show(), which
 * wires the input box, the send button and a compact/expanded toggle. The model reports back
 * through the NetListener callbacks onSuccess and onError. A Boolean tag on the send button lets
 * only one request be in flight, and onError clears it. setReplyObject must be called before the
 * dialog is created, because show() reads mReplyObject, and onDismiss releases the model
 * subscription and any pending handler posts.
 */
package com.lornebex.sxreader.student.presenter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirarel.util.ChineseFilter;
import cn.prirarel.util.MaxTextLengthFilter;
import cn.prirarel.widget.UICToast;

import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.CommunityTopicReplyBean;
import com.lornebex.sxreader.student.model.activity.CommunityTopicReplyModel;
import com.lornebex.sxreader.student.net.request.RequestCommunityTopicReply;
import com.lornebex.sxreader.student.net.util.NetListener;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;

public class TopicReplyDialog extends DialogFragment implements NetListener {
    private CommunityTopicReplyModel mCommunityTopicReplyModel;
    private Handler mHandler;
    /**
     * Supplies the comment id, dialog id, target user id and the display name shown above the
     * input box.
     */
    private CommunityTopicReplyBean mReplyObject;
    private Dialog mDialog;
    /**
     * True while the composer is in its compact, wrap-content layout; changeWindowSize flips it on
     * each call.
     */
    private boolean isSmall;
    private TextView tvReply;
    /**
     * Set only when the host activity is an EasyWebActivity; onSuccess uses it to reload the page
     * and close the dialog.
     */
    private EasyWebActivity mEasyWebActivity;

    /**
     * Clears any previously captured host, which show() sets again if the new host qualifies;
     * returns this so calls can be chained.
     */
    public TopicReplyDialog setReplyObject(CommunityTopicReplyBean replyObject) {
        this.mEasyWebActivity = null;
        this.mReplyObject = replyObject;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is kept so that show() can hand back the same instance while it is still on
        // screen.
        mDialog = show(getActivity());
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Depends on show() having run, since the model and handler it releases are created there.
        mCommunityTopicReplyModel.unSubscribe();
        mCommunityTopicReplyModel = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private Dialog show(Activity activity) {
        if (activity instanceof EasyWebActivity) {
            this.mEasyWebActivity = (EasyWebActivity) activity;
        }
        // The host is captured before this early return, so a reused dialog still points at the
        // current activity.
        if (mDialog != null && mDialog.isShowing()) {
            return mDialog;
        }
        mCommunityTopicReplyModel = new CommunityTopicReplyModel(this);
        View layout = LayoutInflater.from(activity).inflate(R.layout.window_topic_reply, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Dialog_Reply);
        builder.setView(layout);
        builder.setCancelable(true);
        // builder.show() displays the dialog at once, so the window changes below take effect
        // through window.setAttributes.
        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the bottom-anchored
        // composer stays above the keyboard.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // 设置窗口宽度为充满全屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口高度为包裹内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.Theme_Dialog_Reply_Animation);  //添加动画
        window.setAttributes(params);
        // toggleSoftInput opens the keyboard when it is hidden and hides it when it is shown;
        // posting the toggle lets the just-shown dialog attach first.
        Runnable runnable = () -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        };
        mHandler = new Handler(JUtils.getApplication().getMainLooper());
        mHandler.post(runnable);

        RelativeLayout rlReplyLayoutContent = layout.findViewById(R.id.rl_reply_layout_content);
        // A tap on the outer content area closes the composer, just as a touch outside the window
        // does.
        rlReplyLayoutContent.setOnClickListener(v -> {
            dismiss();
        });

        LinearLayout ll_reply_layout = layout.findViewById(R.id.ll_reply_layout);
        ll_reply_layout.setClickable(false);

        //输入框
        EditText etReplyContent = layout.findViewById(R.id.et_reply_content);
        // Filters run in array order, and the second one caps the text at 5000 characters and
        // shows its limit message.
        etReplyContent.setFilters(new InputFilter[]{new ChineseFilter(), new MaxTextLengthFilter(5000, "内容最多只能输入5000个字")});
        //评论位置描述
        TextView tvReplyObjectContent = layout.findViewById(R.id.tv_reply_object_content);
        tvReplyObjectContent.setText(mReplyObject.getDialogUserName());
        //发布评论
        tvReply = layout.findViewById(R.id.tv_reply);
        tvReply.setTag(true);
        tvReply.setOnClickListener(v -> {
            // An empty input shows a toast and returns before the one-shot guard, so it does not
            // use up the send.
            String content = contentFilter(etReplyContent);
            if ("".equals(content))
                return;
            if (!(boolean) tvReply.getTag()) {
                UICToast.instance().showNormalToast("已经点过一次了哦！");
                return;
            }
            // The guard is cleared before the request goes out, so further taps only show a toast.
            // onError restores it; after a success it stays false.
            tvReply.setTag(false);
            mCommunityTopicReplyModel.createCommentDialog(new RequestCommunityTopicReply(
                    mReplyObject.getCommentId(), content,
                    mReplyObject.getDialogId(), mReplyObject.getDialogUserId()));
        });

        //放大 缩小
        ImageView ivChangeWindowMode = layout.findViewById(R.id.iv_change_window_mode);
        ivChangeWindowMode.setOnClickListener(view -> changeWindowSize(ll_reply_layout, ivChangeWindowMode, etReplyContent));
        //默认状态
        isSmall = false;
        changeWindowSize(ll_reply_layout, ivChangeWindowMode, etReplyContent);
        return dialog;
    }

    /**
     * Returns "" instead of null for empty text; text made only of spaces is not empty, so it is
     * returned as typed.
     */
    private String contentFilter(EditText etReplyContent) {
        String content = etReplyContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            UICToast.instance().showNormalToast("内容不能为空");
            return "";
        }
        return content;
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Expanded mode fills the parent and leaves a top
     * margin of 48dp in pixels plus the status bar height. Compact mode matches the width and
     * wraps the height.
     */
    private void changeWindowSize(LinearLayout mll_reply_layout, ImageView mivChangeWindowMode, EditText metReplyContent) {
        if (isSmall) {
            isSmall = false;
            mivChangeWindowMode.setImageResource(R.drawable.ic_window_smaller);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mll_reply_layout.getLayoutParams();
            params.width = -1;
            params.height = -1;
            mll_reply_layout.setLayoutParams(params);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mll_reply_layout.getLayoutParams();
            lp.setMargins(0, JUtils.dp2px(48) + JUtils.getStatusBarHeight(), 0, 0);//4个参数按顺序分别是左上右下
            mll_reply_layout.requestLayout();//记得告诉控件布局请求，进行重新布局
        } else {
            isSmall = true;
            mivChangeWindowMode.setImageResource(R.drawable.ic_window_bigger);
            metReplyContent.setMinLines(1);
            metReplyContent.setMinLines(3);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mll_reply_layout.getLayoutParams();
            params.width = -1;
            params.height = -2;
            mll_reply_layout.setLayoutParams(params);
            mll_reply_layout.requestLayout();//记得告诉控件布局请求，进行重新布局
        }
    }


    /**
     * Only the exact string "reply_success" counts as success, and all other data is ignored. The
     * dialog closes only when the host is an EasyWebActivity; otherwise it stays open with sending
     * still locked.
     */
    @Override
    public void onSuccess(Object data) {
        if (data instanceof String) {
            String msg = (String) data;
            if ("reply_success".equals(msg)) {
                UICToast.instance().showNormalToast("发布成功");
                if (mEasyWebActivity != null) {
                    mEasyWebActivity.reloadUrl();
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Unlocks the send button after a failed request; no message is shown here.
        tvReply.setTag(true);
    }
}

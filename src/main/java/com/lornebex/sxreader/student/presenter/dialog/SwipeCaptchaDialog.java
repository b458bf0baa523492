/*
 * Shows a swipe-captcha popup centred over an anchor view, dims the activity behind it, and
 * reports each outcome to an OnClickListener as an int code. instance() hands out a lazily created
 * singleton, and close() dismisses the popup and clears that singleton, so the next instance()
 * call builds a fresh object. setOnClickListener() must be called before show(), because show()
 * calls onStart() and the handlers call the listener without null checks. A match shows a spinning
 * loader and reports SURE, a failed match reports CANCEL and hides the loader, and the dismiss
 * listener restores the background.
 */
package com.lornebex.sxreader.student.presenter.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.system.JUtils;
import com.system.util.UIUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.SwipeCaptchaLayout;

public class SwipeCaptchaDialog {
    /**
     * Codes passed to onClick: CLOSE for the close icon, SURE for a matched swipe, CANCEL for a
     * failed one.
     */
    public interface OnClickListener {
        int CLOSE = 0;
        int SURE = 1;
        int CANCEL = 2;

        void onClick(int type);

        void onStart();
    }

    private String mImgUrl;
    private OnClickListener mOnClickListener;
    private PopupWindow mPopupWindow;
    private TextView tvNotice;
    private static SwipeCaptchaDialog mSwipeCaptchaDialog;

    private ImageView ivLoading;

    private SwipeCaptchaDialog() {

    }


    /**
     * Not synchronized, so it is meant to be called from one thread, such as the UI thread.
     */
    public static SwipeCaptchaDialog instance() {
        if (mSwipeCaptchaDialog == null) {
            mSwipeCaptchaDialog = new SwipeCaptchaDialog();
        }
        return mSwipeCaptchaDialog;
    }

    public void show(Activity activity, View anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.window_swipe_captcha, null);
        // Popup width is 80% of the screen; example: a screen 1080 px wide gives 864 px.
        mPopupWindow = new PopupWindow(view, JUtils.getScreenWidth() * 8 / 10, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Outside touches do not dismiss the popup; it closes through the close icon or a call to
        // close().
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_window_close);
        SwipeCaptchaLayout captchaView = (SwipeCaptchaLayout) view.findViewById(R.id.iv_window_swipe_captcha);
        tvNotice = (TextView) view.findViewById(R.id.tv_window_swipe_notice);
        tvNotice.setText(JUtils.getApplication().getString(R.string.swipe_verify));

        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        // The loader starts hidden until a swipe matches.
        showLoading(false);

        // close() runs before the listener, so the singleton is already cleared when CLOSE is
        // reported.
        ivClose.setOnClickListener(view12 -> {
            close();
            mOnClickListener.onClick(OnClickListener.CLOSE);
        });
        captchaView.setOnMatchListener(new SwipeCaptchaLayout.OnMatchListener() {
            @Override
            public void onSuccess() {
                showLoading(true);
                mOnClickListener.onClick(OnClickListener.SURE);
                tvNotice.setText(JUtils.getApplication().getString(R.string.swipe_verify_success));
            }

            @Override
            public void onFail() {
                mOnClickListener.onClick(OnClickListener.CANCEL);
                showLoading(false);
                tvNotice.setText(JUtils.getApplication().getString(R.string.swipe_verify));
            }
        });

        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Passes 0.4 to UIUtil.setBackground to dim the activity; the dismiss listener passes 1.0
        // to undo it.
        UIUtil.setBackground(activity, 0.4f);
        mOnClickListener.onStart();
        mPopupWindow.setOnDismissListener(() -> {
            UIUtil.setBackground(activity, 1.0f);
            // Also closes the soft keyboard on every dismissal.
            JUtils.closeInputMethod(activity);
        });
    }

    public boolean isPopupWindowShowing() {
        return mPopupWindow == null ? false : mPopupWindow.isShowing();
    }

    /**
     * Works only after show(), which assigns ivLoading.
     */
    public void showLoading(boolean flag) {
        if (flag) {
            ivLoading.setVisibility(View.VISIBLE);


            // Turns the icon about its centre, one linear turn every 2000 ms, repeating until the
            // view is hidden or its animation is replaced.
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0,
                    360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);// 设置动画的执行时间
            rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
            rotateAnimation.setInterpolator(new LinearInterpolator());// 不停顿
            ivLoading.startAnimation(rotateAnimation);
        } else {
            ivLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if no popup exists; otherwise clears both the popup and the singleton, so
     * instance() returns a new object afterwards.
     */
    public void close() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            mSwipeCaptchaDialog = null;
        }
    }

    public SwipeCaptchaDialog setImageUrl(String url) {
        mImgUrl = url;
        return this;
    }

    public SwipeCaptchaDialog setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }
}

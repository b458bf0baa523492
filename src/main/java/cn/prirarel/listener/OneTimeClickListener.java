/*
 * Wraps a callback and forwards a click only when more than 1000 ms have passed since the last
 * forwarded click. The time is kept per listener instance.
 */
package cn.prirarel.listener;

import android.view.View;

/**
 * 防重复点击：两次点击间隔小于 MIN_CLICK_DELAY_TIME 时忽略后一次
 */
public class OneTimeClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long mLastClickTime = 0;
    private OnOneTimeClickListener mListener;

    public OneTimeClickListener(OnOneTimeClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // An ignored click does not update mLastClickTime, so the delay counts from the last
        // accepted click. The first click passes because the start time is 0.
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            mListener.onOneTimeClick(v);
        }
    }

    public interface OnOneTimeClickListener {
        void onOneTimeClick(View v);
    }
}

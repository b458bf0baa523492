// Stand-in for SwipeToLoadLayout: holds a refresh header (the child that is a SwipeTrigger) above a target view;
// pulling the target down past the header's height starts a refresh.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    private OnRefreshListener mListener;
    private View mHeader;
    private View mTarget;
    private boolean mRefreshing;
    private boolean mRefreshEnabled = true;
    private boolean mDragging;
    private float mDownY;
    private int mOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Picks the header by type and treats any other child as the target, with no load-more
            // footer. The library instead looks the views up by the swipe_refresh_header and
            // swipe_target ids.
            if (child instanceof SwipeTrigger) mHeader = child;
            else mTarget = child;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        move(mOffset);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) return;
        if (refreshing) {
            ((SwipeTrigger) mHeader).onPrepare();
            startRefresh();
        } else {
            mRefreshing = false;
            ((SwipeTrigger) mHeader).onComplete();
            // Jumps back to the rest position at once, where the library scrolls back with an
            // animation.
            move(0);
            ((SwipeTrigger) mHeader).onReset();
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        move(mHeader.getHeight());
        ((SwipeTrigger) mHeader).onRelease();
        ((SwipeRefreshTrigger) mHeader).onRefresh();
        if (mListener != null) mListener.onRefresh();
    }

    private void move(int offset) {
        mOffset = offset;
        mHeader.setTranslationY(offset - mHeader.getHeight());
        mTarget.setTranslationY(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && !mRefreshing && mRefreshEnabled
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !mTarget.canScrollVertically(-1)) {
            mDragging = true;
            ((SwipeTrigger) mHeader).onPrepare();
        }
        return mDragging;
    }

    /** The header follows half the finger's travel; letting go past its full height refreshes. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return onInterceptTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        int y = (int) Math.max(0, (ev.getY() - mDownY) / 2);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            move(y);
            ((SwipeTrigger) mHeader).onMove(y, false, false);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            if (y >= mHeader.getHeight()) {
                startRefresh();
            } else {
                move(0);
                ((SwipeTrigger) mHeader).onReset();
            }
        }
        return true;
    }
}

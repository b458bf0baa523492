/*
 * A FrameLayout that moves its content through its own scrollY, between 0 when OPENED and
 * -mExitOffset when EXIT. A negative scrollY means the content sits lower. onInterceptTouchEvent
 * decides when a vertical drag belongs to the panel. onTouchEvent follows the finger within that
 * range, and on release animates to one end with Scroller and computeScroll. The listener gets
 * progress from onScrollChanged, a callback when an animation finishes, and child offsets passed
 * on from ContentScrollView. With mExitOffset at 0, the panel cannot move and reports no progress.
 */
package cn.prirarel.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可上下拖动的面板：OPENED 时内容在顶部（偏移 0），EXIT 时下移 exitOffset。
 * 松手时按拖过的距离停到展开或退出，内部 ContentScrollView 在顶部时才由面板接管下拉
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        OPENED, EXIT
    }

    public interface OnScrollChangedListener {
        /**
         * @param currentProgress 0: 展开，1: 退出
         */
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    /**
     * mMaxOffset is used only in the release threshold, as the smaller of it and the exit offset.
     */
    private int mMaxOffset;
    private int mExitOffset;
    /**
     * mStatus is set when an animation starts, not when it ends.
     */
    private Status mStatus = Status.OPENED;
    private Scroller mScroller;
    private int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private OnScrollChangedListener mListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        mExitOffset = exitOffset;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    public void setToOpen() {
        smoothScrollTo(0, Status.OPENED);
    }

    void onChildScroll(int top) {
        if (mListener != null) {
            mListener.onChildScroll(top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both positions are recorded here because onTouchEvent does not see the down
                // event when a child handles it.
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Nothing is intercepted within the touch slop, so taps and small moves still
                // reach the children.
                if (Math.abs(dy) > mTouchSlop) {
                    // While the panel is exited or part way down, it takes every vertical drag.
                    if (mStatus != Status.OPENED || getScrollY() != 0) {
                        return true;
                    }
                    // 展开时，内容已滚到顶再下拉才拖动面板
                    return dy > 0 && !canContentScrollUp(this);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getY() - mLastY);
                mLastY = event.getY();
                // A downward finger movement (positive dy) lowers scrollY, clamped to
                // [-mExitOffset, 0]. For example, with exit 600 at -550, an 80 px drag down gives
                // -630, which is clamped to -600.
                int target = Math.max(-mExitOffset, Math.min(0, getScrollY() - dy));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, with max 800 and exit 600 the threshold is 300. Releasing at
                // scrollY -250 opens the panel; releasing at -350 exits.
                if (-getScrollY() < Math.min(mMaxOffset, mExitOffset) / 2) {
                    smoothScrollTo(0, Status.OPENED);
                } else {
                    smoothScrollTo(-mExitOffset, Status.EXIT);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A depth-first search that returns true if any ContentScrollView below can still scroll
     * toward its top. Other scrolling views are not counted.
     */
    private boolean canContentScrollUp(View view) {
        if (view instanceof ContentScrollView) {
            return view.canScrollVertically(-1);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canContentScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void smoothScrollTo(int y, Status status) {
        mStatus = status;
        // forceFinished stops any running animation, so the new 300 ms animation starts from the
        // current position.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        // invalidate() makes the framework call computeScroll on each frame of the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
            // On the frame where the animation reaches its end, computeScrollOffset still returns
            // true and isFinished() is true, so the finish callback runs once. A run stopped by
            // forceFinished does not report.
            if (mScroller.isFinished() && mListener != null) {
                mListener.onScrollFinished(mStatus);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null && mExitOffset > 0) {
            // Progress is -t / mExitOffset. For example, t = -300 with exit 600 gives 0.5.
            mListener.onScrollProgressChanged(-t / (float) mExitOffset);
        }
    }
}

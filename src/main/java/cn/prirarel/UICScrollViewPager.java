/*
 * A ViewPager whose paging by swipe can be switched off. One flag, true at first, gates both the
 * interception of touches and the handling of touches.
 */
package cn.prirarel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动的 ViewPager
 */
public class UICScrollViewPager extends ViewPager {
    private boolean mEnableScroll = true;

    public UICScrollViewPager(Context context) {
        super(context);
    }

    public UICScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is false this returns false and short-circuits the super call, so child
        // views get every touch and the pager never starts a drag.
        return mEnableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableScroll && super.onTouchEvent(ev);
    }
}

/*
 * A ScrollView that, each time it is asked whether to intercept a touch event, first asks its
 * parent not to intercept, so ancestors leave the gesture to this view.
 */
package cn.prirarel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class UICInterceptScrollView extends ScrollView {
    public UICInterceptScrollView(Context context) {
        this(context, null);
    }

    public UICInterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UICInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This runs on every call, not only on ACTION_DOWN, so the request is renewed during the
        // gesture; getParent() must not be null, so the view has to be attached.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}

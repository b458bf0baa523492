/*
 * Shows a frame-by-frame animation as the pull-to-refresh header of the swipe-to-load layout.
 * After inflation it finds its child image and sets the refresh animation as that image's
 * background. onRefresh starts the animation. Detaching from the window stops it and drops the
 * cached reference, so the next start reads it again.
 */
package com.lornebex.sxreader.student.util.recyclerview.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.lornebex.sxreader.student.R;

public class RefreshHeaderView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {


    private ImageView ivAnim;

    private AnimationDrawable frameAnim;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Needs a child with id iv_refresh_header in the inflated layout. This only runs from
     * onFinishInflate, so a header built in code without inflation never gets ivAnim set.
     */
    private void initView(){
        ivAnim= (ImageView) findViewById(R.id.iv_refresh_header);
        ivAnim.setBackgroundResource(R.drawable.anim_refresh_header);
    }
    /**
     * If the cached animation exists and is idle, it is resumed. In any other case, including the
     * first call and the first call after a detach, the AnimationDrawable is read from the image
     * background and started.
     */
    protected void start() {
        if (frameAnim != null&&!frameAnim.isRunning()) {
            frameAnim.start();
        }else{
            frameAnim= (AnimationDrawable) ivAnim.getBackground();
            frameAnim.start();
        }
    }

    protected   void stop() {
        if (frameAnim != null&&frameAnim.isRunning()) {
            frameAnim.stop();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        // Clearing the reference makes the next start read the background drawable again.
        frameAnim=null;
    }

    @Override
    public void onRefresh() {
        start();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }
    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
    }
}

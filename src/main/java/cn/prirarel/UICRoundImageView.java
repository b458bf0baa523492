/*
 * Clips the image view's drawing to a rounded rectangle that matches the view's current size. The
 * path is rebuilt on every draw from the width, the height and mRadius, so changes in size and
 * radius both apply at the next draw.
 */
package cn.prirarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.prirarel.util.UICDisplayTool;

/**
 * 圆角图片，radius 单位 dp
 */
public class UICRoundImageView extends AppCompatImageView {
    private float mRadius;
    private Path mPath = new Path();
    private RectF mRect = new RectF();

    public UICRoundImageView(Context context) {
        this(context, null);
    }

    public UICRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UICRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default radius is 8 dp, converted with the density of this view's own context.
        mRadius = context.getResources().getDisplayMetrics().density * 8;
    }

    public void setRadius(int radius) {
        // The argument is in dp. invalidate() redraws the view with the new clip.
        mRadius = UICDisplayTool.dp2Px(radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving and restoring around clipPath limits the clip to the image drawn by super.onDraw,
        // so anything drawn on this canvas later is not clipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

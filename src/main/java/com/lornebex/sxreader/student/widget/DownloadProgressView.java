/*
 * Draws a circular download-progress ring: a full background circle plus an arc that starts at
 * twelve o'clock and sweeps clockwise in proportion to a percentage. Radius, stroke width and both
 * colours are read from XML attributes once, in the constructor. setProgress stores the value and
 * requests a redraw, and onDraw centres the ring in the view on every pass.
 */
package com.lornebex.sxreader.student.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lornebex.sxreader.student.R;

/**
 * Only the (Context, AttributeSet) constructor exists, which is the one layout inflation calls.
 */
public class DownloadProgressView extends View {

    private Paint mRingPaintBg;
    private Paint mRingPaint;
    private float mRingRadius;
    private float mStrokeWidth;
    private int mRingColor;
    private int mRingBgColor;

    private RectF ovalRectF;
    private RectF ovalLineRectF;

    /**
     * Because the default is 20, a ring drawn before any setProgress call is one fifth filled.
     */
    private int mProgress = 20;//progress mean percent with 100
    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by raw index, not by R.styleable constants, so which value is which
        // depends on attribute order in the DownloadProgressView styleable. The fallbacks are an
        // 80 px radius, a 10 px stroke and white for both colours.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DownloadProgressView, 0, 0);
        float radius = typedArray.getDimension(1, 80);//半径
        mStrokeWidth = typedArray.getDimension(4, 10);
        mRingColor = typedArray.getColor(3,Color.WHITE);
        mRingBgColor = typedArray.getColor(2,Color.WHITE);
        typedArray.recycle();
        // The stroke is centred on the path, so radius 80 with stroke 10 gives 85, putting the
        // ring's inner edge at 80 and its outer edge at 90.
        mRingRadius = radius + mStrokeWidth / 2;
    }

    private void initVariable() {
        mRingPaintBg = new Paint();
        mRingPaintBg.setAntiAlias(true);
        mRingPaintBg.setColor(mRingBgColor);
        mRingPaintBg.setStyle(Paint.Style.STROKE);
        mRingPaintBg.setStrokeWidth(mStrokeWidth);
        ovalRectF = new RectF();

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        ovalLineRectF = new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        //圆心的x坐标
        int centreX = getWidth() / 2;
        //圆心的y坐标
        int centreY = getHeight() / 2;

        // The square is 2 × mRingRadius wide around the view centre and does not scale with the
        // view size, so a view smaller than the ring cuts it off.
        ovalRectF.left = centreX - mRingRadius;//左上角x
        ovalRectF.top = centreY - mRingRadius;//左上角y
        ovalRectF.right = centreX + mRingRadius;//右下角x
        ovalRectF.bottom = centreY + mRingRadius;//右下角y

        //绘制背景圆弧 画一个空心圆
        canvas.drawArc(ovalRectF, 0, 360, false, mRingPaintBg);

        //progress mean percent with 100
        if (mProgress > 0) {
            // The progress arc uses the same bounds as the background circle, so the two strokes
            // overlap exactly.
            ovalLineRectF.left =  centreX - mRingRadius;
            ovalLineRectF.top = centreY - mRingRadius;
            ovalLineRectF.right = centreX + mRingRadius;
            ovalLineRectF.bottom = centreY + mRingRadius;
            //根据进度画圆弧
            canvas.drawArc(ovalLineRectF, -90, 360 * (mProgress/100.0f), false, mRingPaint);
        }
    }

    /**
     * A sweep of 360 × value / 100 gives, for 25, 90 degrees from twelve to three o'clock; 0 or
     * less draws no arc, and 100 or more draws the full circle.
     */
    public void setProgress(int value) {
        mProgress = value;

        // postInvalidate, unlike invalidate, may be called from a non-UI thread, such as a
        // download callback.
        postInvalidate();
    }
}

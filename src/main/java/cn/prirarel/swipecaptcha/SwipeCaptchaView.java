/*
 * An image view, stretched with FIT_XY, that draws its drawable into an offscreen bitmap and cuts
 * out a square piece at a random spot in the right two thirds. It shades the hole and draws the
 * piece at the current swipe x, on the same row. createCaptcha keeps retrying until the view has a
 * size and a drawable. During a drag, setCurrentSwipeValue moves the piece; on release,
 * matchCaptcha compares the swipe x with the target x within the tolerance. resetCaptcha moves the
 * piece back to the left.
 */
package cn.prirarel.swipecaptcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.Random;

/**
 * 滑动拼图验证：图上挖一块缺口，拼块从左侧随滑动值右移，松手时与缺口相差不超过容差即通过
 */
public class SwipeCaptchaView extends AppCompatImageView {

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView captchaView);

        void matchFailed(SwipeCaptchaView captchaView);
    }

    private Random mRandom = new Random();
    private Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mPieceBitmap;
    private int mPieceSize;
    private int mTargetX;
    private int mTargetY;
    private int mSwipeValue;
    private int mTolerance;
    private OnCaptchaMatchCallback mCallback;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // The piece is 50 dp and the tolerance 4 dp. At density 3 these are 150 px and 12 px.
        mPieceSize = (int) (50 * density);
        mTolerance = (int) (4 * density);
        mShadowPaint.setColor(Color.argb(160, 0, 0, 0));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        mCallback = callback;
    }

    /**
     * 按当前图片生成缺口位置和拼块，尚未测量时等布局后再生成
     */
    public void createCaptcha() {
        if (getWidth() == 0 || getHeight() == 0 || getDrawable() == null) {
            // Posting itself retries after the current message, which runs again until the view is
            // laid out and has a drawable.
            post(this::createCaptcha);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The piece is no larger than a third of the width or the full height. Because mPieceSize
        // is overwritten, later calls can only keep or shrink it.
        int size = Math.min(mPieceSize, Math.min(width / 3, height));
        mPieceSize = size;
        // The target x lies in [width/3, width - size). For example, width 900 and size 150 give
        // 300 + nextInt(450), so 300 to 749, and the hole ends at 899 at most. Math.max(1, …)
        // keeps nextInt from getting 0.
        mTargetX = width / 3 + mRandom.nextInt(Math.max(1, width - width / 3 - size));
        mTargetY = mRandom.nextInt(Math.max(1, height - size));

        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // super.onDraw paints only the scaled drawable, without the overlay, so the piece shows
        // exactly what is on screen at that spot.
        super.onDraw(new Canvas(full));
        mPieceBitmap = Bitmap.createBitmap(full, mTargetX, mTargetY, size, size);
        full.recycle();
        resetCaptcha();
    }

    public void resetCaptcha() {
        mSwipeValue = 0;
        invalidate();
    }

    public int getMaxSwipeValue() {
        // The swipe range 0 to width - size keeps the piece inside the view.
        return Math.max(0, getWidth() - mPieceSize);
    }

    public void setCurrentSwipeValue(int value) {
        // Values above getMaxSwipeValue() are clamped to it.
        mSwipeValue = Math.min(value, getMaxSwipeValue());
        invalidate();
    }

    public void matchCaptcha() {
        // Nothing is reported without a callback or before a piece exists.
        if (mCallback == null || mPieceBitmap == null) {
            return;
        }
        // For example, target 420 and tolerance 12 pass any swipe value from 408 to 432.
        if (Math.abs(mSwipeValue - mTargetX) <= mTolerance) {
            mCallback.matchSuccess(this);
        } else {
            mCallback.matchFailed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPieceBitmap == null) {
            return;
        }
        Rect hole = new Rect(mTargetX, mTargetY, mTargetX + mPieceSize, mTargetY + mPieceSize);
        canvas.drawRect(hole, mShadowPaint);
        // The piece is drawn on the hole's row at x = mSwipeValue, so equal x values mean it lines
        // up with the hole. The border outlines it.
        canvas.drawBitmap(mPieceBitmap, mSwipeValue, mTargetY, null);
        canvas.drawRect(mSwipeValue, mTargetY, mSwipeValue + mPieceSize, mTargetY + mPieceSize, mBorderPaint);
    }
}

/*
 * A countdown button for verification codes. start() disables the view, switches to the countdown
 * colour if one is set, and runs a CountDownTimer that writes the remaining seconds once a second.
 * When the timer finishes, or when the view is detached mid-count, the view is enabled again and
 * gets back its colour and the text saved at the first start. Colours change only after
 * setCountDownColor has been called.
 */
package cn.prirarel;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 验证码倒计时：计时中显示剩余秒数且不可点击，结束后恢复原文字
 */
public class UICTimeDownTextView extends AppCompatTextView {
    /**
     * The default countdown length is 60 seconds.
     */
    private long mCountDownMillis = 60 * 1000;
    private int mNormalColor;
    private int mCountDownColor;
    private CharSequence mNormalText;
    private CountDownTimer mTimer;
    /**
     * This becomes true only in setCountDownColor. It keeps the unset colour fields, which are
     * zero, from ever being applied.
     */
    private boolean mColorSet;

    public UICTimeDownTextView(Context context) {
        super(context);
    }

    public UICTimeDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICTimeDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param normalColor    平时的文字颜色资源
     * @param countDownColor 计时中的文字颜色资源
     */
    public void setCountDownColor(int normalColor, int countDownColor) {
        // Both arguments are colour resource ids, resolved here once into colour ints.
        mNormalColor = ContextCompat.getColor(getContext(), normalColor);
        mCountDownColor = ContextCompat.getColor(getContext(), countDownColor);
        mColorSet = true;
    }

    public void setCountDownMillis(long millis) {
        mCountDownMillis = millis;
    }

    public void start() {
        // Calling start again while the timer runs cancels it and keeps the saved text, because
        // the view now shows the countdown text. Only the first start saves the normal text.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mNormalText = getText();
        }
        setEnabled(false);
        if (mColorSet) {
            setTextColor(mCountDownColor);
        }
        mTimer = new CountDownTimer(mCountDownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This rounds up. For example, 59400 ms left gives (59400 + 999) / 1000 = 60, so
                // the first tick shows 60 and not 59.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing mTimer makes the next start save the normal text again.
                mTimer = null;
                setEnabled(true);
                if (mColorSet) {
                    setTextColor(mNormalColor);
                }
                setText(mNormalText);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops ticks from writing into a detached view, and the view is put back
        // in its normal state.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setEnabled(true);
            if (mColorSet) {
                setTextColor(mNormalColor);
            }
            setText(mNormalText);
        }
    }
}

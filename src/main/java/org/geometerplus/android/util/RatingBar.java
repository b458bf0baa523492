/*
 * Draws the rating as five characters of text: filled for the first myStar stars, hollow for the
 * rest. When a listener is set and the view is enabled and laid out, presses and drags pick the
 * star count from the touch position and report each change.
 */
package org.geometerplus.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Five stars, the first ones filled. Read-only until a listener is set; then a touch picks the
 * star under the finger and reports it.
 */
@SuppressLint("AppCompatCustomView")
public class RatingBar extends TextView {
    private static final int STAR_COUNT = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private OnRatingChangeListener myListener;
    private int myStar;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStar(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        myListener = listener;
    }

    public void setStar(float star) {
        // Fractions are cut, not rounded, and the count is clamped to 0..5. So 3.7 shows three
        // stars, -1 shows none and 8 shows five.
        myStar = Math.max(0, Math.min(STAR_COUNT, (int) star));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < STAR_COUNT; i++) {
            text.append(i < myStar ? '★' : '☆');
        }
        setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (myListener == null || !isEnabled() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The width is split into five equal slots, and the slot under the finger is taken,
            // rounding up. With width 500 and x 230 the value is 2.3, giving three stars.
            int star = (int) Math.ceil(event.getX() * STAR_COUNT / getWidth());
            if (star != myStar) {
                setStar(star);
                myListener.onRatingChange(myStar);
            }
        }
        return true;
    }
}

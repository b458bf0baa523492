/*
 * A single-line text view whose marquee repeats without end. It reports itself as always focused,
 * so the marquee runs without real focus.
 */
package cn.prirarel.marquee;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 单行跑马灯。setContent 保存内容，initText 把内容重新放上并从头开始滚动
 */
public class MarqueeTextView extends AppCompatTextView {
    private String mContent = "";

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void initText() {
        setText(mContent);
        // Setting selected to false and then true restarts the marquee from the start of the new
        // text.
        setSelected(false);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        // The marquee normally runs only in a focused or selected view. Always returning true
        // keeps it running.
        return true;
    }
}

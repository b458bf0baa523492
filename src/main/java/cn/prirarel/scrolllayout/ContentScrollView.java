/*
 * A ScrollView that, on each scroll change, finds its nearest ScrollLayout ancestor and passes it
 * the new top offset. ScrollLayout also looks for this type when deciding whether the content can
 * still scroll up.
 */
package cn.prirarel.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * ScrollLayout 里的内容区，滚动位置通知外层 ScrollLayout
 */
public class ContentScrollView extends ScrollView {

    public ContentScrollView(Context context) {
        super(context);
    }

    public ContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ViewParent parent = getParent();
        // The search climbs through ancestors at any depth. Nothing happens if there is no
        // ScrollLayout above.
        while (parent != null && !(parent instanceof ScrollLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((ScrollLayout) parent).onChildScroll(t);
        }
    }
}

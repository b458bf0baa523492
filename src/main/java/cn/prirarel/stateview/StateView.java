/*
 * A FrameLayout that adds a full-size TextView for the empty message the first time it is needed.
 * displayEmptyState hides every other visible child and remembers them; hideStates shows exactly
 * those again. Children that were already hidden stay hidden in both cases.
 */
package cn.prirarel.stateview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包住内容的布局：displayEmptyState 隐藏内容显示空提示，hideStates 恢复内容
 */
public class StateView extends FrameLayout {
    private TextView mEmptyView;
    private List<View> mHiddenViews = new ArrayList<>();

    public StateView(Context context) {
        super(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void displayEmptyState(String tips) {
        if (mEmptyView == null) {
            mEmptyView = new TextView(getContext());
            mEmptyView.setGravity(Gravity.CENTER);
            mEmptyView.setTextSize(15);
            mEmptyView.setTextColor(Color.parseColor("#999999"));
            addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mEmptyView.setText(tips);
        mEmptyView.setVisibility(VISIBLE);
        // Only children visible now are recorded, so a second call does not record the same views
        // twice.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mEmptyView && child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                mHiddenViews.add(child);
            }
        }
    }

    public void hideStates() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(GONE);
        }
        for (View child : mHiddenViews) {
            child.setVisibility(VISIBLE);
        }
        // The list is cleared so that a later hideStates call does not show views the caller has
        // hidden since.
        mHiddenViews.clear();
    }
}

/*
 * A vertical LinearLayout built in code, with a title row above a horizontal RecyclerView. The
 * title comes from the android:text attribute, and the row also holds a "more" link that starts
 * hidden. Callers set the adapter, reveal the link by giving it a listener, and set item spacing
 * through reDrawItemByDecoration. That method replaces any earlier decoration, so spacing does not
 * add up.
 */
package cn.prirarel.recyclerv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirarel.util.UICDisplayTool;
import cn.prirarel.util.UICViewTool;

/**
 * 标题行（android:text 为标题，右侧"更多"）加横向列表
 */
public class TitleHRecyclerView extends LinearLayout {
    private TextView mMoreView;
    private RecyclerView mRecyclerView;
    private RecyclerView.ItemDecoration mDecoration;

    public TitleHRecyclerView(Context context) {
        this(context, null);
    }

    public TitleHRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleHRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Only android:text is read from the layout attributes. The title is null when the
        // attribute is absent, and recycle() releases the TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();

        int dp14 = UICDisplayTool.dp2Px(14);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding(dp14, dp14, dp14, dp14);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 makes the title fill the leftover width, which pushes the "more"
        // link to the right end.
        titleLayout.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mMoreView = new TextView(context);
        mMoreView.setText("更多 >");
        mMoreView.setTextSize(13);
        mMoreView.setTextColor(Color.parseColor("#999999"));
        // The link stays hidden until setMoreInfoClickListener is called.
        mMoreView.setVisibility(GONE);
        titleLayout.addView(mMoreView);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRecyclerView = new RecyclerView(context);
        // The layout is horizontal and not reversed.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setMoreInfoClickListener(View.OnClickListener listener) {
        // Setting any listener shows the link. Passing null still leaves it visible.
        mMoreView.setVisibility(VISIBLE);
        mMoreView.setOnClickListener(listener);
    }

    /**
     * 按条目数重设间距：首尾留 edge，条目之间留 space
     */
    public void reDrawItemByDecoration(int edge, int space, final int count) {
        // The values are placed in a bean that the new decoration captures.
        final UICViewTool.HRecyclerViewBean bean = new UICViewTool.HRecyclerViewBean();
        bean.edge = edge;
        bean.space = space;
        if (mDecoration != null) {
            // The old decoration is removed first. Otherwise both would add their offsets to every
            // item.
            mRecyclerView.removeItemDecoration(mDecoration);
        }
        mDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // For example, edge 16, space 10 and count 3: item 0 gets left 16 and right 5,
                // item 1 gets 5 and 5, and item 2 gets 5 and 16, so adjacent items are 10 apart.
                // An odd space loses 1 px to integer division. count is fixed at the time of the
                // call.
                int position = parent.getChildAdapterPosition(view);
                outRect.left = position == 0 ? bean.edge : bean.space / 2;
                outRect.right = position == count - 1 ? bean.edge : bean.space / 2;
            }
        };
        mRecyclerView.addItemDecoration(mDecoration);
    }
}

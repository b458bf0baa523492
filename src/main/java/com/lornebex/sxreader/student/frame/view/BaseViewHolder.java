/*
 * Base for RecyclerView item holders that inflate their row layout from the parent, cache child
 * views by id, and record which child views should get click and long-click handling, read back
 * through getClickViews and getLongClickViews. The constructor inflates without attaching, because
 * RecyclerView adds the row itself, and then calls initView.
 */
package com.lornebex.sxreader.student.frame.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    public View view;
    private final SparseArray<View> mViews;

    public int mType;

    // 点击、长按事件监听的容器
    private final List<View> mClickViews = new ArrayList<>();
    private final List<View> mLongClickViews = new ArrayList<>();

    public BaseViewHolder(final ViewGroup parent, final int layoutId,int type) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        // Created before initView so get works inside it; subclass field initializers have not run
        // yet at that point.
        mViews = new SparseArray<>();
        mType = type;
        view = itemView;
        initView();
    }

    protected abstract void initView();
    public abstract void setData(M data);

    /**
     * Caches findViewById results from itemView; ids that are not found are stored as null and
     * looked up again next time.
     */
    private <T extends View> T bindView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = this.view.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Null is logged and ignored, and a view already listed is not added twice, so repeated calls
     * keep one entry.
     */
    public void addClickListener(View view) {
        if (view == null) {
            Log.e("err","[BaseViewHolder] [addClickListener] view is Null");
            return;
        }
        if (!mClickViews.contains(view)) {
            mClickViews.add(view);
        }
    }

    public void addLongClickListener(View view) {
        if (view == null) {
            Log.e("err","[BaseViewHolder] [addLongClickListener] view is Null");
            return;
        }
        if (!mLongClickViews.contains(view)) {
            mLongClickViews.add(view);
        }
    }

    public List<View> getClickViews() {
        return mClickViews;
    }

    public List<View> getLongClickViews() {
        return mLongClickViews;
    }

    protected final <T extends View> T get(int id){
        return bindView(id);
    }

    public Context getContext() {
        return view.getContext();
    }
}

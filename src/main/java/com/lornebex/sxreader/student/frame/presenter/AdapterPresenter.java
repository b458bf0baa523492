/*
 * Provides a RecyclerView adapter base that keeps an append-only list of models and leaves view
 * creation and binding to subclasses. On every bind it attaches the registered item and child
 * listeners, and each one reports the holder together with the position it was bound at. Data
 * changes go through refreshData, setData and removeItem, each of which calls
 * notifyDataSetChanged.
 */
package com.lornebex.sxreader.student.frame.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.prirarel.util.UICViewTool;

import com.lornebex.sxreader.student.frame.listener.OnItemChildClickListener;
import com.lornebex.sxreader.student.frame.listener.OnItemClickListener;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/***
 * Adapter顶级基类
 */
public abstract class AdapterPresenter<M> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Owned by the adapter and returned directly by getData, so outside changes to that list skip
     * the change notification.
     */
    protected List<M> mData;
    protected Context mContext;
    /**
     * Only one listener of each kind is kept; adding another replaces the first.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    protected UICViewTool.HRecyclerViewBean mHRecyclerViewBean;

    public AdapterPresenter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mData.clear();
    }

    /***
     * 添加item点击回调
     */
    public void addOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /***
     * 添加item子view点击回调
     */
    public void addOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /***
     * 刷新之前先调用
     */
    public void refreshData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /***
     * 装载数据
     */
    public  void setData(List<M> m) {
        // An empty list is ignored; otherwise items are appended, so callers clear with
        // refreshData first to replace the data.
        if (m.isEmpty()) return;
        mData.addAll(m);
        notifyDataSetChanged();
    }

    /***
     * 删除指定位置的数据
     */
    public void removeItem(int position) {
        // The position must lie within mData, or List.remove throws IndexOutOfBoundsException.
        mData.remove(position);
        notifyDataSetChanged();
    }

    public List<M> getData() {
        return mData;
    }

    /***
     * 设置横向RecylerView的显示参数
     */
    public void setHRecyclerViewBean(UICViewTool.HRecyclerViewBean mHRecyclerViewBean) {
        this.mHRecyclerViewBean = mHRecyclerViewBean;
    }

    @Override
    public int getItemCount() {
        // Counts header rows on top of the data. With 3 items and HeaderViewNum 1 the count is 4,
        // while getItem still indexes mData from 0.
        return mData.size() + HeaderViewNum();
    }

    /***
     * 通过索引获取Model
     *
     * @param index 索引位置
     */
    public M getItem(int index) {
        return mData.get(index);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return doCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int position) {
        // Listeners are reattached on each bind and capture the position at bind time.
        doBindViewHolder(holder, position);
        if (onItemClickListener != null) {
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClick(holder, position);
                }
            });
            holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onLongClick(holder, position);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }

        if (onItemChildClickListener != null) {
            // The holder returns raw lists, so the casts assume they hold only View objects.
            for (View view : (List<View>) holder.getClickViews()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemChildClickListener.onChildClick(holder, position, v);
                    }
                });
            }
            for (View view : (List<View>) holder.getLongClickViews()) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemChildClickListener.onChildLongClick(holder, position, v);
                        return true;
                    }
                });
            }
        }
    }

    /***
     * 包含HeaderView的数量，默认0个
     */
    public int HeaderViewNum() {
        return 0;
    }

    public abstract BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void doBindViewHolder(BaseViewHolder holder, int position);

}

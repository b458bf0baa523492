/*
 * Shows helper avatars in a dialog list, with a checkbox marking the selected one, which is held
 * as a fairy id. setData clears the selection, and setSelectItem records the id at a position and
 * refreshes. Each holder loads its avatar and checks its box only when its fairy id equals the
 * stored id. getSelectItemId hands the chosen id back to the caller.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.prirarel.UICRoundImageView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.GeniusBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;

import java.util.List;

/**
 * 选择小书童
 */

public class GeniusDialogAdapter extends AdapterPresenter<GeniusBean> {

    private String mSelectedItemId; //当前选中的小书童的id

    public GeniusDialogAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(List<GeniusBean> data) {
        // The selection is cleared before the new list is bound, so an id from an old list cannot
        // check an item in the new one.
        mSelectedItemId = "";
        super.setData(data);
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new GeniusViewHolder(parent, R.layout.item_dialog_genius, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    public String getSelectItemId() {
        return mSelectedItemId;
    }

    public void setSelectItem(int position) {
        // The position must be inside mData or List.get throws. The previous id is replaced rather
        // than added to.
        mSelectedItemId = mData.get(position).getFairyId();
        notifyDataSetChanged();
    }

    class GeniusViewHolder extends BaseViewHolder<GeniusBean> {

        private UICRoundImageView ivGenius;
        private CheckBox mCheckBox;

        public GeniusViewHolder(ViewGroup parent, int resId, int viewType) {
            super(parent, resId, viewType);
        }

        @Override
        protected void initView() {
            ivGenius = get(R.id.iv_genius);
            mCheckBox = get(R.id.check_box);
        }

        @Override
        public void setData(GeniusBean data) {
            // The default cover is shown while the image loads and when the load fails.
            GlideApp.with(getContext())
                    .load(data.getUrl())
                    .placeholder(R.drawable.ic_default_cover)
                    .error(R.drawable.ic_default_cover)
                    .into(ivGenius);
            // Not clickable, so the box only reflects mSelectedItemId and is not toggled by a tap
            // on it.
            mCheckBox.setClickable(false);
            // Setting the checked state in both branches keeps a recycled holder from showing a
            // previous item's state.
            if (mSelectedItemId.equals(data.getFairyId())) {
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }
        }
    }
}

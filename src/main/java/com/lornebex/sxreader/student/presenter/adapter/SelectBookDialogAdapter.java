/*
 * Backs a single-choice book picker list: each row shows a cover loaded through Glide and the book
 * name. Rows whose book info id equals the stored selection show a check icon and a mask.
 * Selection is kept as an id rather than a position. setSelectItem records the tapped row's id and
 * redraws every row, setData clears the selection whenever a new list arrives, and getSelectItemId
 * hands the current choice back.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirarel.UICRoundImageView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.TaskSelectBookBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;

import java.util.List;

public class SelectBookDialogAdapter extends AdapterPresenter<TaskSelectBookBean> {
    /**
     * setData must run before any row binds, because binding calls equals on this field and it
     * starts out null.
     */
    private String mSelectedItemId;

    public SelectBookDialogAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setData(List<TaskSelectBookBean> dataList) {
        // Cleared before the new list is stored so a selection from the previous list does not
        // carry over.
        mSelectedItemId = "";
        super.setData(dataList);
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new GeniusViewHolder(parent, R.layout.item_dialog_select_book, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    public String getSelectItemId() {
        return mSelectedItemId;
    }

    public void setSelectItem(int position) {
        // The whole list is redrawn, not just one row, so the previously marked row also loses its
        // check icon and mask.
        mSelectedItemId = mData.get(position).getBookInfoId();
        // 刷新
        notifyDataSetChanged();
    }


    class GeniusViewHolder extends BaseViewHolder<TaskSelectBookBean> {
        private RelativeLayout rlMask;
        private UICRoundImageView ivSelectBook;
        private ImageView ivSelect;
        private TextView tvBookName;

        public GeniusViewHolder(ViewGroup parent, int layoutId, int viewType) {
            super(parent, layoutId, viewType);
        }

        @Override
        protected void initView() {
            rlMask = (RelativeLayout) get(R.id.rl_mask);
            ivSelectBook = (UICRoundImageView) get(R.id.iv_select_book);
            ivSelect = (ImageView) get(R.id.iv_select);
            tvBookName = (TextView) get(R.id.tv_book_name);

        }

        @Override
        public void setData(TaskSelectBookBean data) {
            GlideApp.with(getContext())
                    .load(data.getCoverUrl())
                    .placeholder(R.drawable.ic_default_cover)
                    .error(R.drawable.ic_default_cover)
                    .into(ivSelectBook);
            tvBookName.setText(data.getBookName());
            // Both the icon and the mask are set in each branch because holders are reused, and a
            // recycled row would otherwise keep its old marks.
            if (mSelectedItemId.equals(data.getBookInfoId())) {
                ivSelect.setVisibility(View.VISIBLE);
                rlMask.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
                rlMask.setVisibility(View.GONE);
            }

        }
    }
}

/*
 * Shows trending search terms as a simple list, each row a single text view filled with the bean's
 * name.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.HotSearchBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;

public class HotSearchAdapter extends AdapterPresenter<HotSearchBean> {

    public HotSearchAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotSearchViewHolder(parent, R.layout.item_hot_search, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    /**
     * Static, so binding uses only the holder's own view and the bean passed to setData, not
     * adapter state.
     */
    static class HotSearchViewHolder extends BaseViewHolder<HotSearchBean> {
        private TextView _tvName;

        public HotSearchViewHolder(ViewGroup parent, int resId, int viewType) {
            super(parent, resId, viewType);
        }

        @Override
        protected void initView() {
            // Looked up once when the holder is set up; setData then only replaces the text, so a
            // recycled row shows the new term.
            _tvName = get(R.id.tv_hot_search_name);
        }

        @Override
        public void setData(HotSearchBean data) {
            _tvName.setText(data.getName());
        }
    }
}

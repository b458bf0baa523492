/*
 * Shows the pictures attached to a reading reflection as square thumbnails, each with a delete
 * icon. An entry is loaded from its image URL if it has one, otherwise from its local Uri, and
 * entries with neither are hidden. The delete icon is registered through the base holder's
 * addClickListener only for entries that are shown. Each thumbnail's size is set once, when the
 * holder is set up.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.prirarel.util.DisplayUtil;

import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsImageBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;

public class ReadThoughtsAdapter extends AdapterPresenter<ReadThoughtsImageBean> {

    public ReadThoughtsAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReadThoughtsViewHolder(parent, R.layout.item_read_thoughts_img, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    class ReadThoughtsViewHolder extends BaseViewHolder<ReadThoughtsImageBean> {
        private ImageView iv, ivDelete;

        public ReadThoughtsViewHolder(ViewGroup parent, int resId, int viewType) {
            super(parent, resId, viewType);
        }

        @Override
        protected void initView() {
            iv = get(R.id.iv);
            ivDelete = get(R.id.iv_del);

            // Three squares per row share the screen width minus 60 dp. For example, a width of
            // 1080 with dp2px(60) giving 180 yields (1080 - 180) / 3 = 300 px per side.
            int wh = (JUtils.getScreenWidth() - JUtils.dp2px(60)) / 3;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);

            int dp5 = DisplayUtil.dp2px(mContext, 5);
            // Puts 5 dp on every side of each thumbnail.
            params.setMargins(dp5, dp5, dp5, dp5);
            iv.setLayoutParams(params);
        }

        @Override
        public void setData(ReadThoughtsImageBean data) {
            // Both views are made visible first because a recycled holder may have been hidden by
            // an earlier entry with no image.
            iv.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
            // A non-empty URL wins over the Uri when both are set.
            if (!TextUtils.isEmpty(data.getImgUrl())) {
                GlideApp.with(mContext).load(data.getImgUrl()).into(iv);
                addClickListener(ivDelete);
            } else if (data.getUri() != null) {
                GlideApp.with(mContext).load(data.getUri()).into(iv);
                addClickListener(ivDelete);
            } else {
                // With neither source the whole cell is hidden, and no delete click is registered
                // for this bind.
                iv.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
            }
        }
    }
}

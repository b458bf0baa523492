/*
 * Binds book-list entries on the home page, showing each entry's title and a cover image loaded
 * through Glide. Holders find their views once in initView, and setData fills them for each
 * position.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.HomePageGoodBookSBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;

/**
 * 好书单
 */

public class HomePageGoodBookSAdapter extends AdapterPresenter<HomePageGoodBookSBean> {

    public HomePageGoodBookSAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(parent, R.layout.item_home_page_book_list, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    /**
     * A separate holder from HomePageBookAdapter's class of the same name. It has no audio icon
     * and is built on its own layout.
     */
    class ImageViewHolder extends BaseViewHolder<HomePageGoodBookSBean> {

        private ImageView coverIv;
        private TextView infoTv;

        public ImageViewHolder(ViewGroup parent, int resId, int viewType) {
            super(parent, resId, viewType);
        }

        @Override
        protected void initView() {
            coverIv = get(R.id.iv_cover);
            infoTv = get(R.id.tv_info);
        }

        @Override
        public void setData(HomePageGoodBookSBean data) {
            infoTv.setText(data.getTitle());
            // The bean's attach id is handed to Glide as the image source, so it must be something
            // Glide can load. The big placeholder is used both while loading and on failure.
            GlideApp.with(mContext)
                    .load(data.getAttachId())
                    .placeholder(R.drawable.ic_placeholder_cover_big)
                    .error(R.drawable.ic_placeholder_cover_big)
                    .into(coverIv);
        }
    }

}

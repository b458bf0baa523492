/*
 * Binds home-page books as cover images with the book name, and can mark each one with an audio
 * icon. Each holder finds its views once in initView, where the icon's visibility is also fixed
 * from isShowAudioIcon. setData fills in the name and loads the cover through Glide.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.HomePageBookBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;

public class HomePageBookAdapter extends AdapterPresenter<HomePageBookBean> {

    /**
     * Off by default. showAudioIcon turns it on, and nothing turns it off again.
     */
    private boolean isShowAudioIcon = false;

    public HomePageBookAdapter(Context context) {
        super(context);
    }

    public void showAudioIcon() {
        // Does not refresh the list. The flag is read only in initView, so it affects only holders
        // set up after this call, and it should be called before the list is first shown.
        isShowAudioIcon = true;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(parent, R.layout.item_home_page_book, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    class ImageViewHolder extends BaseViewHolder<HomePageBookBean> {

        private ImageView coverIv;
        private TextView infoTv;
        private ImageView audioIconIv;

        public ImageViewHolder(ViewGroup parent, int resId, int viewType) {
            super(parent, resId, viewType);
        }

        @Override
        protected void initView() {
            coverIv = get(R.id.iv_cover);
            infoTv = get(R.id.tv_info);
            audioIconIv = get(R.id.iv_audio_icon);
            // Set once per holder here rather than in setData, so a recycled holder keeps the
            // visibility it got when it was set up.
            if (isShowAudioIcon) {
                audioIconIv.setVisibility(View.VISIBLE);
            } else {
                audioIconIv.setVisibility(View.GONE);
            }
        }

        @Override
        public void setData(HomePageBookBean data) {
            infoTv.setText(data.getBookName());
            // Uses the placeholder cover while loading and the default cover if the load fails.
            GlideApp.with(mContext)
                    .load(data.getCoverUrl())
                    .placeholder(R.drawable.ic_placeholder_cover)
                    .error(R.drawable.ic_default_cover)
                    .into(coverIv);
        }
    }

}

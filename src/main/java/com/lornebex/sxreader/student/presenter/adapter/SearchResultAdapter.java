/*
 * Lists book search results with cover, name, author and abstract. Each holder finds its views
 * once. setData then builds the cover address with URLConfig.getCoverUrl and loads it through
 * Glide, with the default cover as both placeholder and error image. It also fills the three text
 * views and passes the cover image to the base holder's addClickListener.
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.URLConfig;
import com.lornebex.sxreader.student.data.bean.SearchResultBean;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;

public class SearchResultAdapter extends AdapterPresenter<SearchResultBean> {

    public SearchResultAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(parent, R.layout.item_search_result, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    /**
     * Static, so binding relies only on the bean and the holder's own views.
     */
    static class SearchResultViewHolder extends BaseViewHolder<SearchResultBean> {

        private ImageView _ivBookCover;
        private TextView _tvBookName;
        private TextView _tvBookAuthor;
        private TextView _tvBookDes;

        public SearchResultViewHolder(ViewGroup parent, int resId, int viewType) {
            super(parent, resId, viewType);
        }

        @Override
        protected void initView() {
            _ivBookCover = get(R.id.iv_book_cover);
            _tvBookName = get(R.id.tv_book_name);
            _tvBookAuthor = get(R.id.tv_book_author);
            _tvBookDes = get(R.id.tv_book_des);
        }

        @Override
        public void setData(SearchResultBean data) {
            // The bean's raw cover value goes through URLConfig.getCoverUrl before loading rather
            // than being used as is.
            GlideApp.with(getContext())
                    .load(URLConfig.getCoverUrl(data.getCoverUrl()))
                    .placeholder(R.drawable.ic_default_cover)
                    .error(R.drawable.ic_default_cover)
                    .into(_ivBookCover);
            _tvBookName.setText(data.getBookName());
            _tvBookAuthor.setText(data.getAuthor());
            _tvBookDes.setText(data.getContentAbstract());

            // Called on each bind, with the cover image as the view passed for the item now shown.
            addClickListener(_ivBookCover);
        }

    }
}

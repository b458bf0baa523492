/*
 * Lists the current user's past searches and lets each one be deleted from both the screen and the
 * LitePal store. A row's delete icon removes matching records from the database, removes the item
 * from mData and refreshes. When the list becomes empty and the adapter was built with a
 * SearchActivity, that activity's view is told through notifyHistorySearchList(null).
 */
package com.lornebex.sxreader.student.presenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.db.DBSearchHistory;
import com.lornebex.sxreader.student.frame.presenter.AdapterPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.presenter.activity.search.SearchActivity;

import java.util.List;

import org.litepal.LitePal;

public class HistorySearchAdapter extends AdapterPresenter<DBSearchHistory> {
    /**
     * Null when the context is not a SearchActivity; in that case the empty-list callback is
     * skipped.
     */
    private SearchActivity activity;

    public HistorySearchAdapter(@NonNull Context context) {
        super(context);
        if (context instanceof SearchActivity) {
            activity = (SearchActivity) context;
        }
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(parent, R.layout.item_history_search, viewType);
    }

    @Override
    public void doBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    class HistoryViewHolder extends BaseViewHolder<DBSearchHistory> {
        private TextView _tvName;
        private ImageView _ivDel;

        public HistoryViewHolder(ViewGroup parent, int resId, int viewType) {
            super(parent, resId, viewType);
        }

        @Override
        protected void initView() {
            _tvName = get(R.id.tv_search_book_name);
            _ivDel = get(R.id.iv_delete);
        }

        @Override
        public void setData(DBSearchHistory data) {
            _tvName.setText(data.getContent());
            _ivDel.setOnClickListener(v -> {
                clearHistory(data.getContent());
                // Removes the bound item from the in-memory list by equality, separately from the
                // database delete above.
                mData.remove(data);
                notifyDataSetChanged();
                if (mData.size() == 0 && activity != null) {
                    activity.getViewRef().notifyHistorySearchList(null);
                }
            });
        }


        /**
         * 删除指定内容的记录，并只保留最近的5条
         */
        public void clearHistory(String content) {
            String userId = UserStore.getCurrentUser().getUserId();
            // Reads the user's five records with the highest orderNo, before anything is deleted.
            List<DBSearchHistory> list = LitePal.where("userid = ?", UserStore.getCurrentUser().getUserId()).order("orderNo desc").limit(5).find(DBSearchHistory.class);
            int orderNo = 0;
            // With fewer than five records the cutoff stays 0, so only records with the given
            // content are removed, plus any with a negative orderNo.
            if (list != null && list.size() == 5) {
                orderNo = list.get(4).getOrderNo();
            }
            // Example: orderNo values 9 down to 2 give a cutoff of 5 from the top five (9, 8, 7,
            // 6, 5), so 4, 3 and 2 are deleted along with every record whose content matches. If a
            // matching record was among the top five, four records remain.
            LitePal.deleteAll(DBSearchHistory.class, "userid = ? and (content = ? or orderNo < ? )", userId, content, orderNo + "");
        }
    }
}

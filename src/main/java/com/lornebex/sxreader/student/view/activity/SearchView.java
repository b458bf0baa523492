/*
 * Search entry screen: it sets up a vertical history list and a hot-search list, each with its own
 * adapter and spacing decoration, plus a single-line search box. Both sections start hidden. A
 * section shows only when SearchActivity pushes a non-empty list through notifyHistorySearchList
 * or notifyHotSearchList. Taps on back, search and clear-history go to the host activity, which
 * must be a SearchActivity for the cast in getPresenter to succeed.
 */
package com.lornebex.sxreader.student.view.activity;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.prirarel.util.ChineseFilter;
import cn.prirarel.widget.UICToast;

import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.HotSearchBean;
import com.lornebex.sxreader.student.data.db.DBSearchHistory;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.presenter.activity.search.SearchActivity;
import com.lornebex.sxreader.student.presenter.adapter.HistorySearchAdapter;
import com.lornebex.sxreader.student.presenter.adapter.HotSearchAdapter;
import com.lornebex.sxreader.student.util.recyclerview.FlowLayoutManager;
import com.lornebex.sxreader.student.widget.DeleteEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends BaseView {
    @BindView(R.id.et_search)
    protected DeleteEditText mDeleteEditText;
    @BindView(R.id.rlv_history_search)
    protected RecyclerView mHistoryRLv;
    @BindView(R.id.rlv_hot_search)
    protected RecyclerView mHotRLv;
    @BindView(R.id.rl_history_search)
    protected RelativeLayout mHistorySearchRl;
    @BindView(R.id.rl_hot_search)
    protected RelativeLayout mHotSearchRl;
    private HistorySearchAdapter mHistorySearchAdapter;
    private HotSearchAdapter mHotSearchAdapter;

    @Override
    public int getRootViewId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        StatusBarTool.instance().setStatusBar(mActivity, ContextCompat.getColor(mActivity, R.color.colorThemeTxt));
        StatusBarTool.instance().setStatusBarMode(mActivity, true);
        mHistoryRLv.setLayoutManager(new LinearLayoutManager(mActivity));
        // The decoration puts an 11 dp gap above the first history row and 14 dp above each later
        // row.
        mHistoryRLv.addItemDecoration(new HistorySearchItemDecoration());
        mHistorySearchAdapter = new HistorySearchAdapter(mActivity);
        mHistoryRLv.setAdapter(mHistorySearchAdapter);
        // HotSearchItemDecoration gives every hot-search item equal right and bottom gaps.
        mHotRLv.setLayoutManager(new FlowLayoutManager());
        mHotRLv.addItemDecoration(new HotSearchItemDecoration());
        mHotSearchAdapter = new HotSearchAdapter(mActivity);
        mHotRLv.setAdapter(mHotSearchAdapter);
        //历史搜索和热点搜索 隐藏
        mHistorySearchRl.setVisibility(View.GONE);
        mHotSearchRl.setVisibility(View.GONE);
        // As on the result screen, setFilters replaces earlier filters, leaving ChineseFilter as
        // the only one.
        mDeleteEditText.setFilters(new InputFilter[]{new ChineseFilter()});
        mDeleteEditText.setSingleLine(true);
        mDeleteEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    private SearchActivity getPresenter() {
        return (SearchActivity) mActivity;
    }

    @OnClick(R.id.iv_title_back)
    void back() {
        getPresenter().finish();
    }

    @OnClick(R.id.tv_title_search)
    void search() {
        // The empty check runs on the trimmed text, so "   " counts as empty and only shows a
        // toast; any other input is passed on trimmed.
        String search_result = getSearchInputStr();
        if (TextUtils.isEmpty(search_result)) {
            UICToast.instance().showNormalToast("请输入要搜索的内容");
            return;
        }
        //跳转到搜索结果页面
        getPresenter().transToSearchResultActivity(search_result);
    }

    @OnClick(R.id.tv_clear_history)
    void clearHistory() {
        // The section is hidden here first; notifyHistorySearchList would also hide it if it later
        // received an empty list.
        getHistorySearchLayout().setVisibility(View.GONE);
        getPresenter().clearHistory();
    }

    public final HistorySearchAdapter getHistorySearchAdapter() {
        return mHistorySearchAdapter;
    }

    public final HotSearchAdapter getHotSearchAdapter() {
        return mHotSearchAdapter;
    }

    public final View getHistorySearchLayout() {
        return mHistorySearchRl;
    }

    /**
     * 输入的搜索内容，并去空格
     *
     * @return 搜索内容
     */
    public final String getSearchInputStr() {
        return mDeleteEditText.getText().toString().trim();
    }

    public final DeleteEditText getDeleteEditText() {
        return mDeleteEditText;
    }

    /**
     * Type 0 asks for a book or author name, 2 for a circle or topic name, 3 for a circle name and
     * 4 for a topic name; 1 and any other value keep the generic prompt.
     */
    public final void initSearchEtHint(int type) {
        String hint = "请输入搜索内容";
        if (type == 0) {
            hint = "请输入书名或作者名";
        } else if (type == 2) {
            hint = "请输入圈子名称或话题名称";
        } else if (type == 3) {
            hint = "请输入圈子名称";
        } else if (type == 4) {
            hint = "请输入话题名称";
        }
        mDeleteEditText.setHint(hint);
    }

    /**
     * 通知历史搜索列表
     */
    public final void notifyHistorySearchList(List<DBSearchHistory> list) {
        // refreshData runs on every call, whatever the list, before visibility is decided.
        mHistorySearchAdapter.refreshData();
        // Null and empty lists are treated alike: the section is hidden and setData is skipped.
        if (list == null) {
            mHistorySearchRl.setVisibility(View.GONE);
        } else if (list.size() == 0) {
            mHistorySearchRl.setVisibility(View.GONE);
        } else {
            mHistorySearchRl.setVisibility(View.VISIBLE);
            mHistorySearchAdapter.setData(list);
        }
    }

    /**
     * 通知热点搜索列表
     */
    public final void notifyHotSearchList(ArrayList<HotSearchBean> list) {
        // Same handling as notifyHistorySearchList, applied to the hot-search section and its
        // adapter.
        mHotSearchAdapter.refreshData();
        if (list == null) {
            mHotSearchRl.setVisibility(View.GONE);
        } else if (list.size() == 0) {
            mHotSearchRl.setVisibility(View.GONE);
        } else {
            mHotSearchRl.setVisibility(View.VISIBLE);
            mHotSearchAdapter.setData(list);
        }
    }

    /**
     * Puts a 12 dp gap to the right of and below every hot-search item; marginBottom copies
     * marginRight, so the two gaps are always equal.
     */
    static class HotSearchItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * dp2px is evaluated once, when the decoration is built in initView.
         */
        private final int marginRight = JUtils.dp2px(12);
        private final int marginBottom = marginRight;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = marginRight;
            outRect.bottom = marginBottom;
        }
    }

    /**
     * Sets top spacing only: 11 dp above the adapter's first item and 14 dp above every other
     * item.
     */
    static class HistorySearchItemDecoration extends RecyclerView.ItemDecoration {
        private int paddingTop = JUtils.dp2px(11);
        private int itemTop = JUtils.dp2px(14);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition returns -1 (NO_POSITION) for a view being removed, so such a
            // view falls to the else branch and gets the 14 dp gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = paddingTop;
            } else {
                outRect.top = itemTop;
            }
        }
    }
}

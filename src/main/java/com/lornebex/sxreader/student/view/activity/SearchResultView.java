/*
 * Search result screen: it sets up a pull-to-refresh, load-more XRecyclerView backed by
 * SearchResultAdapter, and a StateView for the empty case. Outside code reaches the edit text and
 * the list through the getters, then reports each query's outcome through showEmpty or
 * notifyDataSetChanged. Both of those first end any refresh or load-more spinner. Every keystroke
 * in the search box calls the adapter's refreshData and redraws the list.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import butterknife.BindView;

import cn.prirarel.stateview.StateView;
import cn.prirarel.util.ChineseFilter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.SearchResultBean;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.presenter.adapter.SearchResultAdapter;
import com.lornebex.sxreader.student.widget.DeleteEditText;

import java.util.List;

public class SearchResultView extends BaseView {
    @BindView(R.id.et_search)
    DeleteEditText mDeleteEditText;
    @BindView(R.id.rlv_search_result)
    XRecyclerView mSearchResultRLv;
    @BindView(R.id.state_view)
    StateView stateView;
    SearchResultAdapter mSearchResultAdapter;

    @Override
    public int getRootViewId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void initView() {
        StatusBarTool.instance().setStatusBar(mActivity,ContextCompat.getColor(mActivity,R.color.colorThemeTxt));
        StatusBarTool.instance().setStatusBarMode(mActivity,true);
        // Starts with no state overlay, so the list area shows until a result or empty state is
        // reported.
        stateView.hideStates();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchResultRLv.setLayoutManager(layoutManager);
        mSearchResultRLv.setLoadingMoreEnabled(true);
        mSearchResultRLv.setPullRefreshEnabled(true);
        mSearchResultAdapter = new SearchResultAdapter(mActivity);
        mSearchResultRLv.setAdapter(mSearchResultAdapter);
        // setFilters replaces the whole filter array, so ChineseFilter becomes the only input
        // filter, and any filter set earlier on the view is dropped.
        mDeleteEditText.setFilters(new InputFilter[]{new ChineseFilter()});
        mDeleteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every change, deletions included, before the new query's results are
                // reported.
                mSearchResultAdapter.refreshData();
                mSearchResultAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Single line plus IME_ACTION_SEARCH gives the keyboard a search key instead of newlines;
        // this class sets no editor-action listener, so the key's action is handled elsewhere.
        mDeleteEditText.setSingleLine(true);
        mDeleteEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public final DeleteEditText getDeleteEditText() { return mDeleteEditText; }

    public final XRecyclerView getSearchResultRLv() { return mSearchResultRLv; }

    /**
     * Stops both spinners, then names the query in the empty message and hides the list; for
     * example, msg "abc" is shown inside the quotes of 暂时未搜到与“abc”相关的书籍！.
     */
    public void showEmpty(String msg) {
        mSearchResultRLv.refreshComplete();
        mSearchResultRLv.loadMoreComplete();
        stateView.displayEmptyState("暂时未搜到与“" + msg + "”相关的书籍！");
        mSearchResultRLv.setVisibility(View.GONE);
    }

    public SearchResultAdapter getSearchResultAdapter(){
        return mSearchResultAdapter;
    }

    public <T> void notifyDataSetChanged(int pageIndex, int totalItemCount, List<T> list) {
        mSearchResultRLv.refreshComplete();
        mSearchResultRLv.loadMoreComplete();
        // With totalItemCount 0 the method stops after ending the spinners, so the overlay and the
        // list visibility stay as they were; showEmpty is the path that shows the empty state.
        if (totalItemCount == 0) {
            return;
        }
        stateView.hideStates();
        mSearchResultRLv.setVisibility(View.VISIBLE);
        // The cast is unchecked, so list must really hold SearchResultBean items or the adapter
        // fails when it reads an element.
        mSearchResultAdapter.setData((List<SearchResultBean>) list);
    }
}

/*
 * Paged book search results for a keyword. The keyword comes from the intent, the title search
 * button or the keyboard's search action, and each new search goes through refresh. That resets to
 * page 1, saves the keyword to history under type 0, logs a search behaviour record and asks the
 * model for the first page. Loading more asks for the next page only when the last response said
 * more pages exist. The model answers through onSuccess, which stores the paging state and hands
 * the list to the view. Tapping a row or one of its child views logs a book behaviour record,
 * opens the book detail page and flags the bookshelf for refresh.
 */
package com.lornebex.sxreader.student.presenter.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import cn.prirarel.listener.OneTimeClickListener;
import cn.prirarel.widget.UICToast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zallenex.record.LogWriter;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.behavior.BookInfoBehaviorBean;
import com.lornebex.sxreader.student.data.behavior.SearchBehaviorBean;
import com.lornebex.sxreader.student.frame.listener.OnItemChildClickListener;
import com.lornebex.sxreader.student.frame.listener.OnItemClickListener;
import com.lornebex.sxreader.student.frame.presenter.ActivityPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.model.activity.SearchModel;
import com.lornebex.sxreader.student.net.response.ResponseSearchBookStore;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.view.activity.SearchResultView;

/**
 * 搜索结果
 */

public class SearchResultActivity extends ActivityPresenter<SearchModel, SearchResultView> {

    /**
     * Page number starting at 1; onSuccess overwrites it with the page the server reports.
     */
    private int indexPage = 1;
    /**
     * Page size sent with every request.
     */
    private int COUNT = 10;
    /**
     * Last submitted keyword; null until a first search is made.
     */
    private String mSearchStr;
    /**
     * Stays false until a response with paging data says it is not the last page, so load-more
     * does nothing before the first result.
     */
    private boolean canLoadMore = false;

    @Override
    public Class<SearchResultView> getRootViewClass() {
        return SearchResultView.class;
    }

    @Override
    public Class<SearchModel> getRootModelClass() {
        return SearchModel.class;
    }

    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        String searchStr = getIntent().getStringExtra("search");
        // With a missing or empty extra no request is made, and the screen waits for the user to
        // type.
        if (!TextUtils.isEmpty(searchStr)) {
            mSearchStr = searchStr;
            getViewRef().getDeleteEditText().setText(searchStr);
            refresh();
        }
        getViewRef().bindView(R.id.iv_title_back).setOnClickListener(new OneTimeClickListener(v -> finish()));
        getViewRef().bindView(R.id.tv_title_search).setOnClickListener(new OneTimeClickListener(v -> {
            // Input is trimmed here, so a spaces-only entry counts as empty.
            String searchStr1 = getViewRef().getDeleteEditText().getText().toString().trim();
            if (TextUtils.isEmpty(searchStr1)) {
                UICToast.instance().showNormalToast("请输入要搜索的内容");
                return;
            }
            mSearchStr = searchStr1;
            refresh();
        }));
        getViewRef().getSearchResultRLv().setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getViewRef().getSearchResultAdapter().refreshData();
                // With no keyword no request is sent and no response will end the pull-to-refresh,
                // so it is completed here.
                if (TextUtils.isEmpty(mSearchStr)) {
                    getViewRef().getSearchResultRLv().refreshComplete();
                    return;
                }
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        getViewRef().getSearchResultAdapter().addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder iconViewHolder, int position) {
                // Both a row click and a child-view click lead to the same detail page.
                super.onClick(iconViewHolder, position);
                itemClick(position);
            }
        });
        getViewRef().getSearchResultAdapter().addOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onChildClick(BaseViewHolder bookViewHolder, int position, View which) {
                super.onChildClick(bookViewHolder, position, which);
                itemClick(position);
            }
        });
        getViewRef().getDeleteEditText().setOnEditorActionListener((v, actionId, event) -> {
            if(actionId  == EditorInfo.IME_ACTION_SEARCH) {
                String searchStr1 = getViewRef().getDeleteEditText().getText().toString().trim();
                if (TextUtils.isEmpty(searchStr1)) {
                    UICToast.instance().showNormalToast("请输入要搜索的内容");
                    return true;
                }
                mSearchStr = searchStr1;
                refresh();
            }
            return false;
        });
    }

    private void itemClick(int position) {
        // The book id both tags the behaviour log and builds the detail page URL.
        String bookId = getViewRef().getSearchResultAdapter().getItem(position).getBookInfoId();
        //书籍行为数据采集
        LogWriter.writeLog("BEH-", BookInfoBehaviorBean.getJsonSerial("1", bookId));
        Intent intent = new Intent(getContext(), EasyWebActivity.class);
        intent.putExtra("url", WebUrlManager.getBookDetailUrl(bookId));
        startActivity(intent);
        /**
         * 刷新我的书架详情
         */
        if (!UserStore.sRefreshBookShelf){
            UserStore.sRefreshBookShelf = true;
        }
    }

    public void loadMore() {
        // When the last response was the final page, or none has come yet, refreshComplete stops
        // the load-more indicator, since no request is sent.
        if (canLoadMore) {
            // The page is raised before the request; if the response carries a different page,
            // that value wins in onSuccess.
            indexPage++;
            getModelRef().getSearchResult(mSearchStr, indexPage, COUNT);
        } else {
            getViewRef().getSearchResultRLv().refreshComplete();
        }
    }

    public void refresh() {
        // canLoadMore is not reset here; it keeps its old value until the new response arrives.
        indexPage = 1;
        // Saved under type 0, the bucket SearchActivity shows when opened with type 0.
        getModelRef().saveHistory(mSearchStr, 0);
        //搜索行为数据采集
        LogWriter.writeLog("BEH-", SearchBehaviorBean.getJsonSerial("1", mSearchStr));
        getModelRef().getSearchResult(mSearchStr, indexPage, COUNT);
    }

    @Override
    public void inDestroy() {

    }

    @Override
    public <T> void onSuccess(T data) {
        if (data instanceof ResponseSearchBookStore) {
            ResponseSearchBookStore responseSearchBookStore = (ResponseSearchBookStore) data;
            // A response without data or paging shows the empty state for the keyword and leaves
            // canLoadMore and indexPage as they were.
            if (responseSearchBookStore.data == null || responseSearchBookStore.data.paging == null) {
                getViewRef().showEmpty(mSearchStr);
                return;
            }
            canLoadMore = !responseSearchBookStore.data.paging.isLastPage;
            indexPage = responseSearchBookStore.data.paging.indexPage;
            // The total is the size of the pageNums list, not a count field; for example, a list
            // of 5 entries gives a total of 5.
            int total = responseSearchBookStore.data.paging.pageNums.size();
            getViewRef().notifyDataSetChanged(indexPage, total, responseSearchBookStore.data.list);
        }
    }

}

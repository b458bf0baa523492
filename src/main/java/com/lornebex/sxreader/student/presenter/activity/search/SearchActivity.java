/*
 * Search entry screen. It reads a search type and path from the launching intent and sets the
 * input hint for that type. On each resume it asks the model for the history and hot-search lists
 * of that type; the model answers through onSuccess with a SearchBean, whose two lists refresh the
 * view. A search can start from the keyboard's search action, a tapped history entry or a tapped
 * hot entry, and all three go through transToSearchResultActivity, which picks the result screen
 * by type.
 */
package com.lornebex.sxreader.student.presenter.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import cn.prirarel.widget.UICToast;

import com.lornebex.sxreader.student.data.bean.SearchBean;
import com.lornebex.sxreader.student.frame.listener.OnItemClickListener;
import com.lornebex.sxreader.student.frame.presenter.ActivityPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.model.activity.SearchModel;
import com.lornebex.sxreader.student.view.activity.SearchView;

public class SearchActivity extends ActivityPresenter<SearchModel, SearchView> {

    /**
     * Search category from the intent, 0 when the extra is missing; it selects the input hint, the
     * history bucket and the result screen.
     */
    private int type;
    /**
     * Passed on only to the web result screen; null when the extra is missing.
     */
    private String path;
    @Override
    public Class<SearchView> getRootViewClass() {
        return SearchView.class;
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
    public void inCreate(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        path = getIntent().getStringExtra("path");
        getViewRef().initSearchEtHint(type);
        getViewRef().getDeleteEditText().setOnEditorActionListener((v, actionId, event) -> {
            if(actionId  == EditorInfo.IME_ACTION_SEARCH) {
                String searchStr = getViewRef().getSearchInputStr();
                // Empty input shows a toast and returns true to consume the action; a non-empty
                // search falls through to return false.
                if (TextUtils.isEmpty(searchStr)) {
                    UICToast.instance().showNormalToast("请输入要搜索的内容");
                    return true;
                }
                transToSearchResultActivity(searchStr);
            }
            return false;
        });
        getViewRef().getHistorySearchAdapter().addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder iconViewHolder, int position) {
                // History rows give their text through getContent, while hot rows below use
                // getName.
                String searchStr = getViewRef().getHistorySearchAdapter().getItem(position).getContent();
                transToSearchResultActivity(searchStr);
            }

            @Override
            public void onLongClick(BaseViewHolder iconViewHolder, int position) {

            }
        });
        getViewRef().getHotSearchAdapter().addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder iconViewHolder, int position) {
                String searchStr = getViewRef().getHotSearchAdapter().getItem(position).getName();
                transToSearchResultActivity(searchStr);
            }

            @Override
            public void onLongClick(BaseViewHolder iconViewHolder, int position) {

            }
        });
    }

    @Override
    public void inDestroy() {

    }

    /**
     * Deletes the stored history only for the current type.
     */
    public void clearHistory() {
        getModelRef().clearAllHistoryByType(type);
    }

    /**
     * 跳转搜索结果页
     *
     * @param searchStr
     */
    public final void transToSearchResultActivity(String searchStr) {
        Intent intent = new Intent();
        // Type 0 opens the native result list with just the keyword and keeps this screen in the
        // back stack. Types 2, 3 and 4 open the web result screen with type and path and finish
        // this one. Any other type, such as 1, builds the intent but starts nothing.
        switch (type) {
            case 0:
                intent.setClass(getContext(), SearchResultActivity.class);
                intent.putExtra("search", searchStr);
                startActivity(intent);
                break;
            case 2:
            case 3:
            case 4:
                intent.setClass(getContext(), SearchResultByWebActivity.class);
                intent.putExtra("search", searchStr);
                intent.putExtra("type", type);
                intent.putExtra("path", path);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rather than once in inCreate lets history saved by the result
        // screen show up when the user comes back.
        getModelRef().getSearchList(type);
    }

    @Override
    public <T> void onSuccess(T data) {
        // Other result types reaching this callback are ignored.
        if (data instanceof SearchBean) {
            SearchBean searchBean = (SearchBean) data;
            getViewRef().notifyHistorySearchList(searchBean.mHistorySearchBean);
            getViewRef().notifyHotSearchList(searchBean.mHotSearchBeans);
        }
    }

}

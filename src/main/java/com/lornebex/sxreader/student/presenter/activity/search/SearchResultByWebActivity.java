/*
 * Web-based search results for the circle and topic types. It builds the search URL from the
 * intent's path plus an escaped condition parameter and gives it to the base class through getUrl.
 * New searches from the title button or the keyboard reload the page with a new URL. Every search,
 * including the keyword passed in, is recorded in the LitePal search history table, keyed by user,
 * content and type. The screen closes at once when no path is supplied, and the back icon posts
 * event 105 before finishing.
 */
package com.lornebex.sxreader.student.presenter.activity.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirarel.util.ChineseFilter;
import cn.prirarel.widget.UICToast;

import com.system.AppManager;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.db.DBSearchHistory;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.presenter.activity.base.BaseAgentWebActivity;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.widget.DeleteEditText;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * 基于网页的搜索结果
 */

public class SearchResultByWebActivity extends BaseAgentWebActivity {
    /**
     * Keyword from the intent, used for the first URL and the first history entry.
     */
    private String condition;
    /**
     * Defaults to 0 when missing; it picks the hint and the history bucket.
     */
    private int type;
    private String path;
    private DeleteEditText mDeleteEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        path = getIntent().getStringExtra("path");
        condition = getIntent().getStringExtra("search");
        Log.e("test", "path-" + path);
        // No URL can be built without a path, so the screen closes before the layout is set, and
        // the return keeps initView from running.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_search_result_by_web);
        initView();
        // Must follow initView, which is where mDeleteEditText is assigned.
        mDeleteEditText.setText(condition);
        saveHistory(condition);
    }

    private void initView() {
        StatusBarTool.instance().setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorThemeTxt));
        StatusBarTool.instance().setStatusBarMode(this, true);
        ImageView imageView = (ImageView) findViewById(R.id.iv_title_back);
        mDeleteEditText = (DeleteEditText) findViewById(R.id.et_search);
        mDeleteEditText.setSingleLine(true);
        mDeleteEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        TextView textView = (TextView) findViewById(R.id.tv_title_search);
        imageView.setOnClickListener(v -> {
            MessageEvent messageEvent = new MessageEvent<>();
            // Code 105 goes out on the default EventBus; in this class only the back icon's
            // listener posts it.
            messageEvent.what = 105;
            EventBus.getDefault().post(messageEvent);
            finish();
        });
        textView.setOnClickListener(v -> {
            String searchStr = searchContentFilter();
            if ("".equals(searchStr)) {
                return;
            }
            search(searchStr);
        });
        mDeleteEditText.setFilters(new InputFilter[]{new ChineseFilter()});
        mDeleteEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId  == EditorInfo.IME_ACTION_SEARCH) {
                String searchStr = searchContentFilter();
                if ("".equals(searchStr)) {
                    // Returning true consumes an empty search so nothing else handles it; the
                    // toast was already shown by searchContentFilter.
                    return true;
                }
                search(searchStr);
            }
            return false;
        });
        initSearchEtHint();
    }

    /**
     * 输入框提示
     */
    private void initSearchEtHint() {
        // Default hint for any type other than 0, 2, 3 or 4.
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
     * 过滤搜索内容
     *
     * @return
     */
    private String searchContentFilter() {
        // Unlike the native result screen, the text is not trimmed, so spaces-only input is not
        // treated as empty.
        String searchStr = mDeleteEditText.getText().toString();
        if (TextUtils.isEmpty(searchStr)) {
            UICToast.instance().showNormalToast("请输入要搜索的内容");
            // An empty string is the "no search" signal that both callers test for.
            return "";
        } else {
            return searchStr;
        }
    }

    /**
     * 搜索
     *
     * @param keyword
     */
    private void search(String keyword) {
        // History is written before the page loads, so it is recorded even if the load fails.
        saveHistory(keyword);
        getAgentWeb().getUrlLoader().loadUrl(getSearchUrl(keyword));
    }

    private String getSearchUrl(String keyword) {
        // The keyword is appended with %, &, # and + escaped, so it stays one query value, and path
        // must already hold a query. For example, path "p?k=1" and keyword "a&b" give
        // "p?k=1&condition=a%26b".
        return path + "&condition=" + keyword.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B");
    }

    /**
     * 保存一条搜索记录
     *
     * @param history
     */
    private void saveHistory(String history) {
        Log.e("test", "history=" + history);
        // Requires a logged-in user; history rows are scoped to this id.
        String userId = UserStore.getCurrentUser().getUserId();
        // Finds the highest orderNo among this user's rows for the current type; the new entry
        // takes the next number, so a maximum of 4 gives 5.
        int orderNo = LitePal.where("userid=? and type=?",
                userId, Integer.toString(type))
                .max(DBSearchHistory.class, "orderNo", int.class);
        DBSearchHistory dbSearchHistory = new DBSearchHistory(
                history, orderNo + 1, userId, type);
        // When a row with the same user, content and type exists, it is updated with the new
        // orderNo instead of being added again, so repeating a search moves it to the newest
        // position.
        dbSearchHistory.saveOrUpdate("userid=? and content=? and type=?",
                userId, history, Integer.toString(type));
    }

    @Nullable
    @Override
    protected String getUrl() {
        // Builds the URL from the keyword in the intent; later searches load their own URLs
        // through search.
        return getSearchUrl(condition);
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        // The web view is placed inside the layout's container view.
        return (ViewGroup) findViewById(R.id.container);
    }

    @Override
    public void notifyTitle(String title, FragmentActivity activity) {

    }
}

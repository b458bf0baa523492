/*
 * Hosts a web page in an AgentWeb view and drives a native title bar, back handling and topic
 * actions from what the page reports through EasyWebAndroidInterface. The page sends title JSON or
 * plain values, which set curTitle and draw either the plain title view or the transparent one.
 * When back is pressed, curTitle, the filter titles and mType are checked in that order to decide
 * the action. The refreshByWeb and refreshLastWeb flags are set from the page and used once, by
 * reloadUrl and by the back path. Topic menu choices go to WebModel, and the string codes handled
 * in onSuccess may close the page with a result code or post an EventBus event.
 */
package com.lornebex.sxreader.student.presenter.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.prirarel.util.ViewUtil;

import com.system.AppManager;
import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.CommunityTopicMenuBean;
import com.lornebex.sxreader.student.data.bean.TitleBean;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.model.activity.WebModel;
import com.lornebex.sxreader.student.net.util.GsonUtils;
import com.lornebex.sxreader.student.net.util.NetListener;
import com.lornebex.sxreader.student.presenter.activity.base.BaseAgentWebActivity;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.util.web.js.BaseJsMethodClass;
import com.lornebex.sxreader.student.util.web.title.TitleImg;
import com.lornebex.sxreader.student.widget.TitleCommonTransparentView;
import com.lornebex.sxreader.student.widget.TitleCommonView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EasyWebActivity extends BaseAgentWebActivity implements NetListener {
    /**
     * Sends the topic delete and update requests; it is constructed with this activity, which
     * implements NetListener, and is unsubscribed and dropped in onDestroy.
     */
    private WebModel mWebModel;
    /**
     * URL from the launching intent, replaced on each onNewIntent and handed to the base class
     * through getUrl.
     */
    private String originalUrl;
    private TitleCommonView titleCommonView;
    private TitleCommonTransparentView titleCommonViewTransparent;
    /**
     * Single title last reported by the page; its status string "goback" or "closepage" takes
     * priority over every other rule in backLocalTitle. It stays null when the page reports no
     * title or more than one tab.
     */
    TitleBean.TITLE curTitle;
    /* 0：左侧按钮操作js方法preview 1：左侧按钮退回上一页 2：退出webview */
    private int mType;
    /**
     * Titles for which back always closes the activity, compared with the text shown in
     * titleCommonView after the curTitle status rules.
     */
    private final String[] actTitleFilters = new String[]{"设置"};
    /**
     * Root content view, used by the JS bridge as the parent view of the reward dialog.
     */
    View contentView;
    /**
     * One-shot flag set by the page through enableRefresh: when true, the next reloadUrl asks the
     * page to refresh itself through JS instead of reloading the URL, then clears it.
     */
    boolean refreshByWeb;
    /**
     * Set by the page through enableRefreshLastWeb; when back runs out of web history and
     * finishes, it makes the activity return result 104.
     */
    boolean refreshLastWeb;

    /**
     * Puts only a url extra, so mType falls back to 1 and back walks the web history before
     * finishing.
     */
    public static void newInstance(Context context, String url) {
        Intent intent = new Intent(context, EasyWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        originalUrl = getIntent().getStringExtra("url");
        mType = getIntent().getIntExtra("type", 1);
        setContentView(R.layout.activity_web_test);
        contentView = findViewById(R.id.ll_content_view);
        // Registered here and unregistered in onDestroy; onMessageEvent receives events on the
        // main thread.
        EventBus.getDefault().register(this);
        initView();
        mWebModel = new WebModel(this);
        refreshByWeb = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebModel.unSubscribe();
        mWebModel = null;
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        titleCommonView = (TitleCommonView) findViewById(R.id.rl_title);
        titleCommonViewTransparent = (TitleCommonTransparentView) findViewById(R.id.rl_title_transparent);
        // Both title bars start hidden until the page reports a title through notifyTitle or
        // setTitleByValue.
        titleCommonView.setVisibility(View.GONE);
        titleCommonViewTransparent.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            originalUrl = intent.getStringExtra("url");
            // A reused activity switches to mode 2, so back finishes it directly instead of
            // stepping through the web history of the new URL.
            mType = 2;
            Log.e("test", "onNewIntent");
            getAgentWeb().getUrlLoader().loadUrl(originalUrl);
        }
        // A refresh request left by the previous page is discarded along with it.
        refreshByWeb = false;
    }

    @Nullable
    @Override
    protected String getUrl() {
        return originalUrl;
    }

    @NonNull
    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) findViewById(R.id.container);
    }

    @Override
    protected BaseJsMethodClass getAndroidInterface() {
        // The activity is passed both as itself, so the bridge can reach its package-level
        // members, and as the FragmentActivity the base class takes.
        return new EasyWebAndroidInterface(this, this, mAgentWeb);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("test", "requestCode-" + requestCode + ",resultCode-" + resultCode);
        // Only request code 0 is handled. Codes 102 and 104 are the ones this class sets itself,
        // after a topic delete and in backLocalTitle, so a child EasyWebActivity closing with them
        // reloads this page or reruns its initData function.
        if (requestCode == 0) {
            if (resultCode == 101) {
                finish();
            } else if (resultCode == 102) {
                reloadUrl();
            } else if (resultCode == 103) {
                enableClearHistory();
                reloadUrlByTab(1);
            } else if (resultCode == 104) { //上一页有刷新标志
                getAgentWeb().getJsAccessEntrace().quickCallJs("initData");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press is consumed, so the system never finishes the activity on its own;
        // backLocalTitle decides.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backLocalTitle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通知设置标题
     */
    @Override
    public void notifyTitle(String json, FragmentActivity activity) {
        // Cleared on the calling thread at once; the UI-thread task sets it again only when there
        // is exactly one title.
        curTitle = null;
        activity.runOnUiThread(() -> {
            if (TextUtils.isEmpty(json)) {
                noTitle(activity);
                return;
            }

            TitleBean requestData = GsonUtils.toObject(json, TitleBean.class);
            if (requestData.title == null || requestData.title.size() < 1) {// 标题隐藏
                noTitle(activity);
                return;
            }

            // With two or more tabs curTitle stays null, so back falls through to the filter and
            // mType rules.
            if (requestData.title.size() == 1) {
                curTitle = requestData.title.get(0);
            }

            commonTitle(activity, requestData);
        });
    }

    /**
     * 处理返回
     */
    final void backLocalTitle() {
        // Order matters: a page status wins, then the filter titles, then mType. Example: status
        // "goback" with mType 2 still calls the page's preview function instead of finishing.
        if (curTitle != null) {
            if ("goback".equals(curTitle.status)) { //返回到上一个状态
                mAgentWeb.getJsAccessEntrace().quickCallJs("preview");
                return;
            } else if ("closepage".equals(curTitle.status)) {   //直接返回
                finish();
                return;
            }
        }
        //特殊处理
        if (isTitleFilters()) {
            finish();
            return;
        }


        if (mType == 0) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("preview");
        } else if (mType == 1) {
            // Only when mAgentWeb.back() reports false does the activity set result 104 (if the
            // page asked for it) and finish.
            runOnUiThread(() -> {
                if (!mAgentWeb.back()) {
                    if (refreshLastWeb) {
                        setResult(104);
                        refreshLastWeb = false;
                    }
                    finish();
                }
            });
        } else if (mType == 2) {
            finish();
        }
    }

    private boolean isTitleFilters() {
        // The loop variable shadows the curTitle field; here it is a filter string.
        for (String curTitle : actTitleFilters) {
            if (curTitle.equals(titleCommonView.getTitle())) {
                return true;
            }
        }
        return false;
    }

    final void showTopicMenuPopup(CommunityTopicMenuBean bean) {
        if (bean == null) {
            return;
        }
        Log.e("test", "" + bean.toString());
        // Each choice sends a WebModel request with the topic id; the delete, top and fine
        // outcomes are handled as string codes in onSuccess.
        PopupMenu popupMenu = titleCommonView.showMenuPopup(R.menu.menu_topic_description, item -> {
            switch (item.getItemId()) {
                case R.id.topic_delete:
                    mWebModel.delCommunityTopic(bean.getTopicId());
                    break;
                case R.id.topic_top:
                    mWebModel.updateCommunityTopic(bean.getTopicId(), "top");
                    break;
                case R.id.topic_good:
                    mWebModel.updateCommunityTopic(bean.getTopicId(), "fine");
                    break;
            }
            return true;
        });
        // Items appear only for the flags the page granted; for example, delete true with top and
        // good false leaves only the delete entry.
        popupMenu.getMenu().findItem(R.id.topic_delete).setVisible(bean.getDelete());
        popupMenu.getMenu().findItem(R.id.topic_top).setVisible(bean.getTop());
        popupMenu.getMenu().findItem(R.id.topic_good).setVisible(bean.getGood());
    }

    /**
     * 隐藏标题栏
     */
    private void noTitle(FragmentActivity context) {
        StatusBarTool.instance().translucentStatusBar(context);
        StatusBarTool.instance().setStatusBarMode(this, true);
        titleCommonView.setVisibility(View.GONE);
        titleCommonViewTransparent.setVisibility(View.GONE);
    }

    final void commonTitle(FragmentActivity context, TitleBean requestData) {
        // Only the string "0" selects the transparent layout; any other value, including null,
        // gives a themed status bar and hides the transparent bar. The plain title view is made
        // visible in both cases.
        if ("0".equals(requestData.fullscreen)) {
            transparentCommonTitle(context, requestData);
        } else {
            StatusBarTool.instance().setStatusBarColor(context, ContextCompat.getColor(context, R.color.colorThemeTxt));
            StatusBarTool.instance().setStatusBarMode(context, true);
            titleCommonViewTransparent.setVisibility(View.GONE);
        }
        titleCommonView.setVisibility(View.VISIBLE);
        // The right button calls the page's submit function and the left one runs the same back
        // handling as the back key.
        View.OnClickListener rightClickListener = view -> mAgentWeb.getJsAccessEntrace().quickCallJs("submit");
        View.OnClickListener leftClickListener = view -> backLocalTitle();
        new TitleCommonView.Builder(titleCommonView)
                .setRightClickListener(rightClickListener)
                .setLeftClickListener(leftClickListener)
                .setTitleTabs(requestData.title)
                .setImgLeftResId(TitleImg.getImageResId(requestData.left_img))
                .setTextLeft(requestData.left_txt)
                .setImgRightResId(TitleImg.getImageResId(requestData.right_img))
                .setTextRight(requestData.right_txt)
                .draw();
    }

    private void transparentCommonTitle(FragmentActivity context, TitleBean requestData) {
        StatusBarTool.instance().translucentStatusBar(context);
        titleCommonViewTransparent.setVisibility(View.VISIBLE);
        int statusBarHeight = JUtils.getStatusBarHeight();
        // The top margin equals the status bar height, so the transparent bar sits just below the
        // translucent status bar.
        ViewUtil.setMargins(titleCommonViewTransparent, 0, statusBarHeight, 0, 0);
        View.OnClickListener rightClickListener = view -> mAgentWeb.getJsAccessEntrace().quickCallJs("submit");
        View.OnClickListener leftClickListener = view -> backLocalTitle();
        // Uses only the first title entry; callers reach here with a non-empty list, since
        // notifyTitle returns early on an empty one and setTitleByValue always adds one.
        new TitleCommonTransparentView.Builder(titleCommonViewTransparent)
                .setRightClickListener(rightClickListener)
                .setLeftClickListener(leftClickListener)
                .setTitle(requestData.title.get(0).name)
                .setImgLeftResId(TitleImg.getImageResId(requestData.left_img))
                .setTextLeft(requestData.left_txt)
                .setImgRightResId(TitleImg.getImageResId(requestData.right_img))
                .setTextRight(requestData.right_txt)
                .draw();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // 202 and 106 reload the page and 105 closes it; other codes, including the 104 this class
        // posts itself, are ignored here.
        switch (event.what) {
            case 202:
            case 106:
                reloadUrl();
                break;
            case 105:
                finish();
                break;
        }
    }

    public void reloadUrl() {
        if (refreshByWeb) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("refreshpage");
            refreshByWeb = false;
        } else
            getAgentWeb().getUrlLoader().reload();
    }

    public void reloadUrlByTab(int toTab) {
        // Appends the tab as an extra query parameter to the current URL, e.g. "...?id=5" becomes
        // "...?id=5&tab=1", so the URL is expected to already carry a query string.
        String url = getAgentWeb().getWebCreator().getWebView().getUrl();
        getAgentWeb().getUrlLoader().loadUrl(url + "&tab=" + toTab);
    }

    private void refreshCommunity() {
        // Posts event 104 for other subscribers; this activity's own onMessageEvent has no case
        // for it.
        MessageEvent event = new MessageEvent<>();
        event.what = 104;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof String) {
            String code = (String) response;
            // A delete closes this page with result 102, which a calling EasyWebActivity answers
            // by reloading; top and fine updates keep the page open and reload it.
            if ("community_topic_del_success".equals(code)) {
                refreshCommunity();
                setResult(102);
                finish();
            } else if ("community_topic_update_successtop".equals(code)) {
                reloadUrl();
                refreshCommunity();
            } else if ("community_topic_update_successfine".equals(code)) {
                reloadUrl();
                refreshCommunity();
            }
        }
    }

    @Override
    public void onError(Throwable e) {

    }
}

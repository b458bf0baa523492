/*
 * A FragmentActivity base that builds an AgentWeb web container each time setContentView is called
 * and assembles it from overridable hook methods: parent view, clients, settings, error page and
 * start URL. After building, it registers a JavaScript object under the name "android". The back
 * key and the pause, resume and destroy callbacks go to AgentWeb first. A one-shot flag set by
 * enableClearHistory makes the default WebViewClient wipe the WebView history on the next history
 * update. The hooks run from inside setContentView, so any subclass state they read must exist
 * before that call.
 */
package com.lornebex.sxreader.student.presenter.activity.base;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.system.LogUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.util.web.js.BaseJsMethodClass;

public abstract class BaseAgentWebActivity extends FragmentActivity {

    protected AgentWeb mAgentWeb;
    private boolean clearHistory;
    private ErrorLayoutEntity mErrorLayoutEntity = null;


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Built after the layout is attached, so getAgentWebParent can return a view from that
        // layout.
        buildAgentWeb();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        buildAgentWeb();
    }

    private void buildAgentWeb(){
        // Reset on every build, so a clear requested before a rebuild does not carry over.
        clearHistory = false;
        // Fetched before the builder so its layoutRes and reloadId can feed setMainFrameErrorView;
        // reloadId stays 0 unless a subclass sets it.
        ErrorLayoutEntity errorLayoutEntity = getErrorLayoutEntity();
        // Hooks that return null are passed straight to the builder. go(getUrl()) receives null
        // unless a subclass overrides getUrl.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(getIndicatorColor(),getIndicatorHeight())
                .setWebChromeClient(getWebChromeClient())
                .setWebViewClient(getWebViewClient())
                .setWebView(getWebView())
                .setPermissionInterceptor(getPermissionInterceptor())
                .setWebLayout(getWebLayout())
                .setAgentWebUIController(getAgentWebUIController())
                .interceptUnkownUrl()
                .setOpenOtherPageWays(getOpenOtherAppWay())
                .useMiddlewareWebChrome(getMiddleWareWebChrome())
                .useMiddlewareWebClient(getMiddleWareWebClient())
                .setAgentWebWebSettings(getAgentWebSettings())
                .setMainFrameErrorView(errorLayoutEntity.layoutRes,errorLayoutEntity.reloadId)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(getUrl());
        // Must come after the assignment above, because getAndroidInterface hands mAgentWeb to the
        // JavaScript object.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android",getAndroidInterface());

    }

    @NonNull
    protected ErrorLayoutEntity getErrorLayoutEntity() {
        // Created lazily and cached, so values set through its setters by an overriding subclass
        // are the ones the build uses.
        if(mErrorLayoutEntity == null)
            mErrorLayoutEntity = new ErrorLayoutEntity();
        return mErrorLayoutEntity;
    }

    @NonNull
    protected abstract ViewGroup getAgentWebParent();

    protected @Nullable
    String getUrl(){
        return null;
    }

    protected @Nullable IWebLayout getWebLayout(){
        return null;
    }

    protected @Nullable
    PermissionInterceptor getPermissionInterceptor(){
        return null;
    }

    protected AgentWeb getAgentWeb(){
        return this.mAgentWeb;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers key events that arrive before setContentView has built mAgentWeb.
        // The activity's default handling runs only when AgentWeb does not consume the key.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // The web lifecycle is paused before the activity itself. onResume and onDestroy follow
        // the same null guard.
        if(mAgentWeb!=null)
            mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(mAgentWeb!=null)
            mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(mAgentWeb!=null)
            mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Nullable
    protected WebView getWebView()
    {
        return null;
    }

    protected BaseJsMethodClass getAndroidInterface()
    {
        return new BaseJsMethodClass(this,mAgentWeb);
    }

    @Nullable
    protected WebChromeClient getWebChromeClient() {
        return null;
    }

    @Nullable
    protected WebViewClient getWebViewClient() {
        // This client logs each finished URL and performs the one-shot history clear armed by
        // enableClearHistory.
        return new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("url=" + url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The flag is cleared before clearHistory, so only the first history update after
                // arming wipes the history.
                if(clearHistory)
                {
                    clearHistory = false;
                    view.clearHistory();
                }
            }
        };
    }

    protected int getIndicatorHeight(){
        // Passed as the height argument of useDefaultIndicator together with getIndicatorColor.
        return -1;
    }

    @ColorInt
    protected int getIndicatorColor(){
        return Color.parseColor("#F6C92F");
    }

    @Nullable
    public AgentWebUIControllerImplBase getAgentWebUIController(){
        return null;
    }

    @Nullable
    public DefaultWebClient.OpenOtherPageWays getOpenOtherAppWay(){
        return null;
    }

    @Nullable
    public IAgentWebSettings getAgentWebSettings()
    {
        // Returns AgentWebSettingsImpl.getInstance() rather than a new object.
        return AgentWebSettingsImpl.getInstance();
    }

    @NonNull
    protected MiddlewareWebChromeBase getMiddleWareWebChrome(){
        // An empty anonymous subclass, so the middleware layer adds no behaviour unless this is
        // overridden.
        return new MiddlewareWebChromeBase(){};
    }

    @NonNull
    protected MiddlewareWebClientBase getMiddleWareWebClient(){
        return new MiddlewareWebClientBase(){};
    }

    public abstract void notifyTitle(String title,FragmentActivity activity);

    @Nullable
    protected DownloadListener getDownloadListener(){

        return null;

    }

    /**
     * Returns the first "&"-separated part of the current URL that starts with key, with key removed.
     * Example: key "id=" on "a?x=1&id=42" gives "42". Returns "" when "&" + key does not occur.
     */
    protected final String getIdByUrl(String key)
    {
        // Needs mAgentWeb, so it can only be called after setContentView has built it.
        String url = mAgentWeb.getWebCreator().getWebView().getUrl();
        // The key must follow an "&" somewhere in the URL. Once it does, every "&" part is tested
        // with startsWith and the first match wins.
        if(url.contains("&"+key))
        {
            String[] arr = url.split("&");
            for(String s : arr)
            {
                if(s.startsWith(key))
                {
                    String IDStr = s.substring(key.length());
                    Log.e("test","[getIdByUrl] IDStr=" + key + ", ID=" + IDStr);
                    return IDStr;
                }
            }
        }

        return "";
    }

    /**
     * Arms the flag read by the WebViewClient's doUpdateVisitedHistory.
     */
    protected void enableClearHistory()
    {
        clearHistory = true;
    }

    /**
     * Holds the error page layout, defaulting to R.layout.agentweb_error_page, and the reload view
     * id passed to setMainFrameErrorView.
     */
    protected static class ErrorLayoutEntity {
        private int layoutRes = R.layout.agentweb_error_page;
        private int reloadId;

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setReloadId(int reloadId) {
            this.reloadId = reloadId;
        }
    }
}

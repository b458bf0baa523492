/*
 * Hosts a web page in a fragment through AgentWeb and lets page scripts call back into the app.
 * When the view is created, buildAgentWeb assembles the web view from overridable hook methods,
 * loads getUrl() and exposes an AndroidInterface as the script object named android. registerNet
 * then listens for connectivity broadcasts. The AgentWeb instance lives in mAgentWeb and is
 * paused, resumed and destroyed along with the fragment. Subclasses must supply getAgentWebParent
 * and notifyTitle, and may override showNoNetLayout, which does nothing here, to react when Wi-Fi
 * goes away.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.prirarel.widget.UICToast;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.util.NetworkTool;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.presenter.activity.search.SearchActivity;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;

import java.lang.ref.WeakReference;

public abstract class BaseAgentWebFragment extends Fragment {
    /**
     * Null until onViewCreated runs buildAgentWeb; the lifecycle callbacks check for null because
     * the view may never have been created.
     */
    private AgentWeb mAgentWeb;
    /**
     * Kept so the same receiver can be unregistered later, both in registerNet and in onDestroy.
     */
    private BroadcastReceiver mNetChangeReceiver;
    /**
     * Created lazily by getErrorLayoutEntity and then reused, so values set on it before
     * buildAgentWeb reads it take effect.
     */
    private ErrorLayoutEntity mErrorLayoutEntity;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The web view is built here rather than in onCreateView, so getAgentWebParent can look up
        // a container in the view the subclass has just inflated.
        buildAgentWeb();

        registerNet();
    }

    private void registerNet() {
        // Drops any receiver left over from an earlier view, so the activity never holds two at
        // once.
        unRegisterNet();
        mNetChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // A missing extra reads as 0, which is WIFI_STATE_DISABLING, so it takes the
                    // same path as Wi-Fi going down.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_DISABLED:
                        case WifiManager.WIFI_STATE_DISABLING: {
                            // Wi-Fi turning off is not enough on its own. The no-network layout
                            // appears only when no other connection is available, so with mobile
                            // data still up the page stays as it is.
                            if (!NetworkTool.isNetworkAvaliable()) {
                                showNoNetLayout();
                            }
                            break;
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Network-state and connectivity broadcasts are delivered too, but onReceive ignores every
        // action except the Wi-Fi state change.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity, so it has to be unregistered on that same activity.
        getActivity().registerReceiver(mNetChangeReceiver, intentFilter);

    }

    private void unRegisterNet() {
        // getActivity must still be non-null here.
        if (mNetChangeReceiver != null) {
            getActivity().unregisterReceiver(mNetChangeReceiver);
        }
    }

    protected void buildAgentWeb() {
        ErrorLayoutEntity errorLayoutEntity = getErrorLayoutEntity();
        // Each hook is read once here, so overriding a hook's result after this point has no
        // effect. The error entity supplies the error page layout and the id of the reload view
        // inside it.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())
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
                .setMainFrameErrorView(errorLayoutEntity.layoutRes, errorLayoutEntity.reloadId)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(getUrl());
        // Page scripts reach the bridge as the global object android; subclasses change what is
        // exposed by overriding setAndroidInterface.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", setAndroidInterface());
    }

    protected AndroidInterface setAndroidInterface() {
        return new AndroidInterface(this);
    }

    @NonNull
    protected ErrorLayoutEntity getErrorLayoutEntity() {
        if (mErrorLayoutEntity == null) {
            mErrorLayoutEntity = new ErrorLayoutEntity();
        }
        return mErrorLayoutEntity;
    }

    protected AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();//恢复
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the web view is torn down; both exist only if
        // onViewCreated ran.
        unRegisterNet();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();

    }


    @Nullable
    public IAgentWebSettings getAgentWebSettings() {
        return AgentWebSettingsImpl.getInstance();
    }

    @NonNull
    protected abstract ViewGroup getAgentWebParent();

    @ColorInt
    protected int getIndicatorColor() {
        return Color.parseColor("#F6C92F");
    }

    protected int getIndicatorHeight() {
        return -1;
    }

    @Nullable
    protected WebViewClient getWebViewClient() {
        // The default client only logs the URL of each finished page; subclasses override it to
        // add behaviour.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.e("test", "[getWebViewClient] url=" + url);
            }
        };
        return webViewClient;
    }

    @Nullable
    protected WebChromeClient getWebChromeClient() {
        return null;
    }

    @Nullable
    public AgentWebUIControllerImplBase getAgentWebUIController() {
        return null;
    }

    @Nullable
    protected IWebLayout getWebLayout() {
        return null;
    }

    @Nullable
    protected PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    @Nullable
    protected WebView getWebView() {
        return null;
    }

    @Nullable
    protected DownloadListener getDownloadListener() {
        return null;
    }

    @NonNull
    protected String getUrl() {
        // Empty by default; subclasses return the page to load.
        return "";
    }

    @NonNull
    protected MiddlewareWebChromeBase getMiddleWareWebChrome() {
        // An empty anonymous subclass that adds no behaviour of its own but satisfies the non-null
        // contract.
        return new MiddlewareWebChromeBase() {
        };
    }

    @NonNull
    protected MiddlewareWebClientBase getMiddleWareWebClient() {
        return new MiddlewareWebClientBase() {
        };
    }


    @Nullable
    public DefaultWebClient.OpenOtherPageWays getOpenOtherAppWay() {
        return null;
    }

    /**
     * Describes the page shown when the main frame fails to load. reloadId starts at 0 and
     * layoutRes at agentweb_error_page until the setters change them.
     */
    protected static class ErrorLayoutEntity {
        private int reloadId;
        private int layoutRes = R.layout.agentweb_error_page;


        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setReloadId(int reloadId) {
            this.reloadId = reloadId;
        }


    }



    /**
     * Empty here. The Wi-Fi receiver calls it when no network is left, and subclasses override it
     * to show their own layout.
     */
    public void showNoNetLayout() {

    }

    /**
     * Called from the bridge's updateTitle on the script thread with the raw JSON the page sent,
     * so implementations must move to the UI thread themselves.
     */
    protected abstract void notifyTitle(String title, Activity activity);

    protected class AndroidInterface {
        /**
         * Weak, so the script bridge held by the web view does not keep the fragment reachable.
         */
        WeakReference<Fragment> weakReference;

        public AndroidInterface(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @JavascriptInterface
        public int statusBarHeight() {
            int statusHeight = 0;
            if (weakReference.get() != null) {
                // Gives the status bar height as a whole percentage of screen height, truncated by
                // integer division: a 72 px bar on a 1920 px screen gives 7200 / 1920 = 3. It
                // stays 0 when the fragment is gone.
                statusHeight = StatusBarTool.instance().getStatusBarHeight(weakReference.get().getActivity()) * 100 / JUtils.getScreenHeight();
            }
            Log.e("test", "statusHeight percent=" + statusHeight);

            return statusHeight;
        }

        @JavascriptInterface
        public void back() {
            if (weakReference.get() != null) {
                // Finishes the whole hosting activity, not just this fragment.
                weakReference.get().getActivity().finish();
            }
        }

        @JavascriptInterface
        public void updateTitle(String json) {
            Log.e("test", "json=" + json);
            if (weakReference.get() != null) {
                // The title JSON is handed to the subclass unparsed.
                notifyTitle(json, weakReference.get().getActivity());
            }

        }

        @JavascriptInterface
        public void loadInActivity(String path) {
            Log.e("test", "path=" + path);
            if (weakReference.get() != null) {

                Intent intent = new Intent(weakReference.get().getContext(), EasyWebActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", path);
                // Request code 0 is what CommunityFragment.onActivityResult matches, and it
                // refreshes the page when the opened activity returns result 104.
                weakReference.get().startActivityForResult(intent, 0);
            }
        }

        @JavascriptInterface
        public void loadInActivityNew(String path) {
            Log.e("test", "path=" + path);
            if (weakReference.get() != null) {

                Intent intent = new Intent(weakReference.get().getContext(), EasyWebActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("url", path);
                // Works like loadInActivity, but no result comes back, so returning never triggers
                // a refresh.
                weakReference.get().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void toast(String msg) {
            Log.e("test", "[toast] msg::" + msg);
            UICToast.instance().showNormalToast(msg);
        }

        @JavascriptInterface
        public void reLogin() {
            // JS bridge methods run off the main thread, so the log, toast and navigation are posted
            // to the main looper. Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
            new Handler(JUtils.getApplication().getMainLooper()).post(() -> {
                Log.e("test", "[BaseAgentWebFragment] reLogin " + getAgentWeb().getWebCreator().getWebView().getUrl());
                UICToast.instance().showNormalToast("您的账号已经退出，请重新登录");
                Intent intent2 = new Intent();
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The login screen is started by an action string rather than an explicit class.
                intent2.setAction("com.lornebex.sxreader.studet.presenter.activity.login.LoginActivity");
                JUtils.getApplication().startActivity(intent2);
            });


        }

        @JavascriptInterface
        public void search(int type, String path) {
            Log.e("test", "type-" + type + ",path-" + path);
            if (weakReference.get() != null) {

                Intent intent = new Intent(weakReference.get().getContext(), SearchActivity.class);
                // The type and path sent by the page are forwarded as extras named type and path.
                intent.putExtra("type", type);
                intent.putExtra("path", path);
                weakReference.get().startActivity(intent);
            }
        }
    }


}

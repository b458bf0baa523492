// Stand-in for AgentWeb: wraps a real android.webkit.WebView in the parent the app gives, written from this
// app's calls. It serves as its own URL loader, JS interface holder, JS entrance, web creator and lifecycle.
package com.just.agentweb;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class AgentWeb {

    public enum SecurityType {STRICT_CHECK}

    private final FrameLayout mFrame;
    private final WebView mWebView;
    private final AgentBuilder mBuilder;
    private View mErrorView;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    private AgentWeb(AgentBuilder b) {
        mBuilder = b;
        mWebView = b.webView != null ? b.webView : b.webLayout != null ? b.webLayout.getWebView() : new WebView(b.activity);
        (b.settings != null ? b.settings : AgentWebSettingsImpl.getInstance()).toSetting(mWebView);
        mFrame = new FrameLayout(b.activity);
        mFrame.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        View indicator = new View(b.activity);
        indicator.setBackgroundColor(b.indicatorColor);
        indicator.setPivotX(0);
        indicator.setVisibility(View.GONE);
        float density = b.activity.getResources().getDisplayMetrics().density;
        mFrame.addView(indicator, new FrameLayout.LayoutParams(-1, (int) ((b.indicatorHeight < 0 ? 3 : b.indicatorHeight) * density + 0.5f)));
        MiddlewareWebChromeBase chrome = b.middleChrome != null ? b.middleChrome : new MiddlewareWebChromeBase();
        chrome.next = b.chromeClient != null ? b.chromeClient : new WebChromeClient();
        chrome.indicator = indicator;
        mWebView.setWebChromeClient(chrome);
        MiddlewareWebClientBase client = b.middleClient != null ? b.middleClient : new MiddlewareWebClientBase();
        client.next = b.webViewClient != null ? b.webViewClient : new WebViewClient();
        client.agentWeb = this;
        mWebView.setWebViewClient(client);
        b.parent.addView(mFrame, b.layoutParams);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        return this;
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void reload() {
        mWebView.reload();
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    /** Under STRICT_CHECK only objects exposing @JavascriptInterface methods are handed to the page. */
    public AgentWeb addJavaObject(String name, Object object) {
        boolean exposed = false;
        for (Method m : object.getClass().getMethods()) {
            exposed |= m.isAnnotationPresent(JavascriptInterface.class);
        }
        if (exposed || mBuilder.securityType != SecurityType.STRICT_CHECK) {
            mWebView.addJavascriptInterface(object, name);
        } else {
            Log.e("AgentWeb", name + " has no @JavascriptInterface method, not added");
        }
        return this;
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    /** Calls the page function with the params as JS strings, on the UI thread. */
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; i < params.length; i++) {
            js.append(i == 0 ? "" : ",").append(JSONObject.quote(params[i]));
        }
        final String script = js.append(')').toString();
        mWebView.post(() -> mWebView.evaluateJavascript(script, null));
    }

    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onDestroy() {
        if (mFrame.getParent() != null) {
            ((ViewGroup) mFrame.getParent()).removeView(mFrame);
        }
        mWebView.destroy();
    }

    boolean interceptsUnknownUrl() {
        return mBuilder.interceptUnknownUrl;
    }

    /** Covers the page with the error layout; tapping its reload view (the whole layout for id 0) loads again. */
    void showError(boolean show) {
        if (show && mErrorView == null && mBuilder.errorLayout != 0) {
            mErrorView = LayoutInflater.from(mFrame.getContext()).inflate(mBuilder.errorLayout, mFrame, false);
            mFrame.addView(mErrorView);
            View reload = mBuilder.reloadId != 0 ? mErrorView.findViewById(mBuilder.reloadId) : null;
            (reload != null ? reload : mErrorView).setOnClickListener(v -> reload());
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor;
        private int indicatorHeight;
        private WebChromeClient chromeClient;
        private WebViewClient webViewClient;
        private WebView webView;
        private IWebLayout webLayout;
        private boolean interceptUnknownUrl;
        private MiddlewareWebChromeBase middleChrome;
        private MiddlewareWebClientBase middleClient;
        private IAgentWebSettings settings;
        private int errorLayout;
        private int reloadId;
        private SecurityType securityType;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.layoutParams = lp;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color, int height) {
            indicatorColor = color;
            indicatorHeight = height;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilder setWebView(WebView view) {
            webView = view;
            return this;
        }

        /**
         * The interceptor is dropped in this stub, unlike AgentWeb, which consults it before
         * granting the permissions a page requests.
         */
        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout layout) {
            webLayout = layout;
            return this;
        }

        /**
         * The controller is dropped in this stub, unlike AgentWeb, which routes the dialogs and
         * messages for page events such as JavaScript alerts through it.
         */
        public AgentBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        /**
         * The choice is dropped in this stub, unlike AgentWeb, which uses it to decide whether a
         * link meant for another app opens that app directly, asks first or is refused; here only
         * interceptUnkownUrl matters, and it swallows any link outside the http, https, file,
         * about, javascript and data schemes.
         */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase chrome) {
            middleChrome = chrome;
            return this;
        }

        public AgentBuilder useMiddlewareWebClient(MiddlewareWebClientBase client) {
            middleClient = client;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int reloadId) {
            errorLayout = layoutRes;
            this.reloadId = reloadId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}

// Stand-in for AgentWeb's MiddlewareWebClientBase: sits before the app's WebViewClient, shows the error page
// on a main-frame failure and swallows non-web links when unknown URLs are intercepted.
package com.just.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MiddlewareWebClientBase extends WebViewClient {

    WebViewClient next;
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (agentWeb.interceptsUnknownUrl() && !url.matches("(?i)(https?|file|about|javascript|data):.*")) {
            return true;
        }
        return next.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        agentWeb.showError(false);
        next.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        next.onPageFinished(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        next.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        agentWeb.showError(true);
        next.onReceivedError(view, errorCode, description, failingUrl);
    }
}

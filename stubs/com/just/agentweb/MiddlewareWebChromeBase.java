// Stand-in for AgentWeb's MiddlewareWebChromeBase: sits before the app's WebChromeClient and drives the progress indicator.
package com.just.agentweb;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MiddlewareWebChromeBase extends WebChromeClient {

    WebChromeClient next;
    View indicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        indicator.setScaleX(newProgress / 100f);
        indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        next.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        next.onReceivedTitle(view, title);
    }
}

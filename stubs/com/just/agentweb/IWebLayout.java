// Stand-in for AgentWeb's IWebLayout: supplies the WebView to wrap.
package com.just.agentweb;

import android.webkit.WebView;

public interface IWebLayout {
    WebView getWebView();
}

// Stand-in for AgentWeb's IAgentWebSettings: applies settings to the wrapped WebView.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    void toSetting(WebView webView);
}

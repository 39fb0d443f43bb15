// Stand-in for the OneAPM (Blueware) agent's com.blueware.agent.android.util.performance.WebViewAdapter.
package com.blueware.agent.android.util.performance;

import android.webkit.WebView;

public class WebViewAdapter {

    private final WebView webView;

    WebViewAdapter(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}

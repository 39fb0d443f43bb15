// Stand-in for the OneAPM (Blueware) agent's
// com.blueware.agent.android.util.performance.WebViewAdapterFactory.
package com.blueware.agent.android.util.performance;

import android.webkit.WebView;

public class WebViewAdapterFactory {

    public static WebViewAdapter newWebViewAdapter(WebView webView) {
        return new WebViewAdapter(webView);
    }
}

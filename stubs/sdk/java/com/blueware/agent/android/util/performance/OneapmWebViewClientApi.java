// Stand-in for the OneAPM (Blueware) agent's
// com.blueware.agent.android.util.performance.OneapmWebViewClientApi.
package com.blueware.agent.android.util.performance;

public interface OneapmWebViewClientApi {

    void onPageFinished(WebViewAdapter webView, String url);
}

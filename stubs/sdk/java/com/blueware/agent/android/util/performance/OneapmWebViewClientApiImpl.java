// Stand-in for the OneAPM (Blueware) agent's
// com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl: page timings are not
// recorded.
package com.blueware.agent.android.util.performance;

public class OneapmWebViewClientApiImpl implements OneapmWebViewClientApi {

    public static OneapmWebViewClientApi newApi(WebViewAdapter webView) {
        return new OneapmWebViewClientApiImpl();
    }

    @Override
    public void onPageFinished(WebViewAdapter webView, String url) {
    }
}

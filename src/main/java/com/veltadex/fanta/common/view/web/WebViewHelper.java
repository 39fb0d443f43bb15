/*
 * Process-wide helper for WebView setup and script calls, reached through getInstance; the single
 * instance is created when InstanceHolder is first loaded. enableDebugging turns on web contents
 * debugging only for debuggable apps on KitKat or later.
 */
package com.veltadex.fanta.common.view.web;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

public final class WebViewHelper {
    private WebViewHelper() {
    }

    public static WebViewHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void enableDebugging(Context context) {
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * KitKat and later use evaluateJavascript and drop the result through a null callback; older
     * versions run the script as a javascript: URL. A null webView is ignored.
     */
    public void evaluateScript(WebView webView, String script) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    private static final class InstanceHolder {
        private static final WebViewHelper instance = new WebViewHelper();
    }
}

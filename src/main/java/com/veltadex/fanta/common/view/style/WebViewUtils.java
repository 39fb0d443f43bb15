/*
 * Configures a WebView with no scrollbars or focus, a plain WebChromeClient, the caller's
 * WebViewClient and a JavaScript bridge named ViewImageHelper. It also turns JavaScript on, turns
 * zoom off, blocks network images, uses default caching and lays content out in a single column.
 * When the flag is set, long presses are consumed and reported to the long-click tracking aspect.
 * setTextZoom applies a text zoom only when the view and its settings exist.
 */
package com.veltadex.fanta.common.view.style;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltadex.fanta.feature.column.controller.helper.WebViewImageHelper;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class WebViewUtils {

    public static void setupWebView(@NonNull WebView webView, Bundle bundle, WebViewClient webViewClient) {
        // long_click is false here, so long presses keep the WebView's default handling.
        setupWebViewOptions(webView, bundle, webViewClient, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebViewOptions(@NonNull WebView webView, Bundle bundle, WebViewClient webViewClient, boolean long_click) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setWebChromeClient(new WebChromeClient());
        // Pages reach the bridge as window.ViewImageHelper; bundle and webView are passed to the
        // bridge as given.
        webView.addJavascriptInterface(new WebViewImageHelper.WebImageBridge(bundle, webView), "ViewImageHelper");
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        // Mixed content mode exists only from API 21; older versions keep their own default
        // behaviour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //摒弃缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        //打开javascript支持
        webSettings.setJavaScriptEnabled(true);

        //图片延迟加载
        webSettings.setBlockNetworkImage(true);

        //使用缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        if (long_click) {
            // 消费长按事件，并交给长按埋点切面记录
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // The join point carries this listener as both this and target, with v as
                        // its single argument; any Throwable from the aspect is rethrown unchanged
                        // through rethrow$.
                        JoinPoint joinPoint = Factory.makeJP(onLongClickStaticPart, this, this, v);
                        ViewOnClickListenerAspectj.aspectOf().onViewLongClickAOP(joinPoint);
                        return true;
                    } catch (Throwable undeclared$) {
                        throw rethrow$(undeclared$);
                    }
                }

                private JoinPoint.StaticPart onLongClickStaticPart = null;

                {
                    // The instance initializer runs when the listener is created, before any long
                    // click can arrive, so onLongClickStaticPart is ready; each
                    // setupWebViewOptions call builds its own static part.
                    Factory factory = new Factory("WebViewUtils.java", getClass());
                    onLongClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onLongClick", "com.veltadex.fanta.common.view.util.WebViewUtils$1", "android.view.View", "view", "", "boolean"), 54);
                }

                private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            });
        }
    }

    public static void setTextZoom(WebView webView, int zoom) {
        // A null webView or null settings make this a no-op; zoom is a percentage, where 100 is
        // normal size.
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                webSettings.setTextZoom(zoom);
            }
        }
    }
}

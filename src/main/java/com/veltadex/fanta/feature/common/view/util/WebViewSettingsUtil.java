/*
 * Applies the app's fixed WebView setup: scroll bars hidden, JavaScript on, zoom off, overview
 * layout, then the stored text zoom through WebTextZoom. setFontSize later changes that zoom
 * through WebViewUtils.
 */
package com.veltadex.fanta.feature.common.view.util;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veltadex.fanta.common.view.style.WebViewUtils;

/**
 * 正文 WebView 的设置：开启脚本、不缩放，字号用保存的文本缩放比例
 */
public final class WebViewSettingsUtil {

    private WebViewSettingsUtil() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setup(@Nullable WebView webView) {
        // A null WebView is ignored, so callers may pass a view that was never inflated.
        if (webView == null) {
            return;
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Overview mode zooms the page out so its content fits the view's width.
        webSettings.setLoadWithOverviewMode(true);
        WebTextZoom.applyTextZoom(webView);
    }

    /**
     * fontSize 为文本缩放百分比，100 为默认大小
     */
    public static void setFontSize(@Nullable WebView webView, int fontSize) {
        // For example, 120 shows text 20% larger and 80 shows it 20% smaller than the default 100.
        WebViewUtils.setTextZoom(webView, fontSize);
    }
}

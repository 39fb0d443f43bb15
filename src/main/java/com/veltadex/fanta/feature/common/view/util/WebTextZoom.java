/*
 * Keeps the article text zoom percentage in SharedPrefs, announces each stored change on RxBus as
 * a CountEvent, and applies zoom values to a WebView through WebViewUtils.
 */
package com.veltadex.fanta.feature.common.view.util;

import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.veltadex.fanta.common.view.style.WebViewUtils;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CountEvent;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

/**
 * 保存与应用文章文本大小
 */
public final class WebTextZoom {

    private static final String F_ARTICLE_WEB_VIEW_TEXT_ZOOM = "article_web_view_text_zoom";

    public static void setTextZoom(int textZoom) {
        SharedPrefs.getInstance().putInt(F_ARTICLE_WEB_VIEW_TEXT_ZOOM, textZoom);
        // The event is posted after the value is saved, so a subscriber that reads getTextZoom on
        // receiving it already sees the new value.
        RxBus.post(new CountEvent(textZoom));
    }

    public static int getTextZoom() {
        // Falls back to 100, which is also what comes back before SharedPrefs is initialized.
        return SharedPrefs.getInstance().getInt(F_ARTICLE_WEB_VIEW_TEXT_ZOOM, 100);
    }

    public static void applyTextZoom(@Nullable WebView webView, int textZoom) {
        WebViewUtils.setTextZoom(webView, textZoom);
    }

    public static void applyTextZoom(@Nullable WebView webView) {
        if (webView != null) {
            applyTextZoom(webView, getTextZoom());
        }
    }

    /**
     * 同 applyTextZoom
     */
    public static void applySavedTextZoom(@Nullable WebView webView) {
        applyTextZoom(webView);
    }

    /**
     * Applies the zoom to the view only; unlike setTextZoom(int), it neither stores the value nor
     * posts an event.
     */
    public static void setTextZoom(@Nullable WebView webView, int textZoom) {
        applyTextZoom(webView, textZoom);
    }
}

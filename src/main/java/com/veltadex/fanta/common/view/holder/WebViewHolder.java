package com.veltadex.fanta.common.view.holder;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltadex.fanta.common.view.style.WebViewUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.helper.WebViewImageHelper;
import com.veltadex.fanta.feature.richeditor.helper.LinkRouter;
import com.veltadex.net.BackendUrl;

/**
 * 以 WebView 作为 itemView 的 holder
 */
public abstract class WebViewHolder extends BaseRecyclerHolder {

    protected final ReferrerTracker exposureTracker;
    /**
     * 所在列表中的位置
     */
    private int sourceId;

    public WebViewHolder(View itemView, ReferrerTracker exposureTracker) {
        super(itemView);
        this.exposureTracker = exposureTracker;
    }

    protected final void loadUrl(String url) {
        if (itemView instanceof WebView) {
            setupWebView((WebView) itemView);
            ((WebView) itemView).loadUrl(BackendUrl.rewrite(url));
        }
    }

    protected final void loadHtml(String html) {
        if (itemView instanceof WebView) {
            setupWebView((WebView) itemView);
            ((WebView) itemView).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    /**
     * Set up on each load, after the holder has stored what it shows, so a picture tapped in the
     * page opens the viewer with this holder's arguments. Links go to the app's router as in its
     * other web pages; images load and the picture taps are hooked once the page has loaded.
     */
    private void setupWebView(WebView webView) {
        WebViewUtils.setupWebView(webView, getArgs(), new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return LinkRouter.routeUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
                WebViewImageHelper.getInstance().injectImageClickScript(view);
            }
        });
    }

    /**
     * 网页中打开新页面时带上的参数
     */
    protected abstract Bundle getWebArgs();

    public final Bundle getArgs() {
        return getWebArgs();
    }

    public final int getSourceId() {
        return sourceId;
    }

    public final void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * 网页所在页面的名称，如 "头条详情"，没有时为 ""
     */
    protected String getSourceUrl() {
        return "";
    }
}

package com.veltadex.fanta.common.view.holder;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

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
            ((WebView) itemView).loadUrl(url);
        }
    }

    protected final void loadHtml(String html) {
        if (itemView instanceof WebView) {
            ((WebView) itemView).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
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

/*
 * Shows a column article in a web view and supplies the arguments that view receives. bindArticle
 * stores the article and loads its page on the host from HeaderRetrofitClient. getWebArgs then
 * reads that stored article, so it must not run before bindArticle has set it.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.gson.Gson;
import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

/**
 * 描述：专栏文章分享详情
 */
public final class ColumnArticleShareViewHolder extends com.veltadex.fanta.common.view.holder.WebViewHolder {

    /**
     * 专栏文章
     */
    private ArticleDetail article;

    public ColumnArticleShareViewHolder(View itemView, @NonNull ReferrerTracker referrerTracker) {
        super(itemView, referrerTracker);
    }

    public void bindArticle(@NonNull ArticleDetail article) {
        this.article = article;
        loadUrl("https://" + HeaderRetrofitClient.getInstance().getHost()
                + "/webview/column_article/" + article.getId());
    }

    @Override
    protected Bundle getWebArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("shareable", true);
        bundle.putString("category", "column_article");
        bundle.putString("content_title", article.getTitle());
        bundle.putString("content_author", getAuthorName());
        bundle.putString("content_id", article.getId());
        // 统计信息
        Gson gson = new Gson();
        ReferrerTracker tracker = exposureTracker;
        // A freshly built Gson always passes the instanceof check, so the tracker is serialized
        // through GsonInstrumentation.toJson.
        bundle.putString("sa_app_view_screen_helper",
                !(gson instanceof Gson) ? gson.toJson(tracker) : GsonInstrumentation.toJson(gson, tracker));
        bundle.putString("share_key", article.getShareKey());
        return bundle;
    }

    private String getAuthorName() {
        // Any exception, such as a missing account, yields an empty author name instead of failing
        // the arguments.
        try {
            return article.getAccount().getNickname();
        } catch (Exception e) {
            return "";
        }
    }
}

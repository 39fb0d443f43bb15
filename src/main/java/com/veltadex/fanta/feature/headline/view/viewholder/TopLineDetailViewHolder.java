/*
 * Shows a headline's detail page inside the shared web view holder. open stores the headline and
 * loads a page URL built from the API host and a page name. getWebArgs builds share and analytics
 * arguments from the headline stored by the most recent open. If no headline is stored, the
 * extract helpers return empty strings instead of failing.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.fanta.common.view.holder.WebViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class TopLineDetailViewHolder extends WebViewHolder {

    // 数据项
    private HeadlineDetail headline;

    public TopLineDetailViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView, tracker);
    }

    @Override
    protected Bundle getWebArgs() {
        Bundle args = new Bundle();
        args.putBoolean("shareable", true);
        args.putString("category", "topline");
        args.putString("content_title", extractTitle(headline));
        args.putString("content_author", extractAuthor(headline));
        args.putString("content_id", extractId(headline));
        // The exposure tracker is tagged with the headline id and title, then serialized with Gson
        // into the arguments as JSON.
        exposureTracker.setSceneIdAndName(extractId(headline)
                , extractTitle(headline));
        args.putString("sa_app_view_screen_helper", new Gson().toJson(exposureTracker));
        return args;
    }

    public void open(String name, HeadlineDetail headlineDetail) {
        headline = headlineDetail;
        loadUrl(String.format("https://%s/topline_webview/%s", HeaderRetrofitClient.getInstance().getHost(),name));
    }

    /**
     * Any exception, including a null headline, turns into an empty string. The author and title
     * helpers below do the same.
     */
    private String extractId(HeadlineDetail headline) {
        try {
            return headline.getHeadlineId();
        }
        catch (Exception ex) {
            return "";
        }
    }

    private String extractAuthor(HeadlineDetail headline) {
        try {
            return headline.getAccount().getNickname();
        }
        catch (Exception ex) {
            return "";
        }
    }

    private String extractTitle(HeadlineDetail headline) {
        try {
            return headline.getTitle();
        }
        catch (Exception ex) {
            return "";
        }
    }

    @Override
    protected String getSourceUrl() {
        // Returns a fixed detail-page label rather than the loaded address.
        return "头条详情";
    }
}

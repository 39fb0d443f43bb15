/*
 * Loads a course's outline page or purchase page into the inherited web view, building the URL
 * from the API client's current host, and supplies the arguments the base holder reads for sharing
 * and exposure analytics.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.fanta.common.view.holder.WebViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.third.testinabtesting.TestinAnalytics;

/**
 * 类描述：WebView
 */

public final class CourseWebViewHolder extends WebViewHolder {

    public CourseWebViewHolder(View itemView, ReferrerTracker styleHelper) {
        super(itemView, styleHelper);
    }

    public void openWebPage(String id, String type) {
        String url = "https://" + HeaderRetrofitClient.getInstance().getHost() + buildPagePath(type, id);
        loadUrl(url);
    }

    // 大纲页或购买页的路径
    private String buildPagePath(String type, String id) {
        // Any other type, including null, falls through to the purchase page.
        if ("viewholder_type_outline".equals(type)) {
            return String.format("/webview/coursera_outline/%s", id);
        }
        // content_ver comes from the integer flag "course_<id>_content_version", defaulting to 0;
        // id 42 with no flag gives "/webview/coursera_pay/42?content_ver=0".
        return String.format("/webview/coursera_pay/%s?content_ver=%s", id,
                TestinAnalytics.getInstance().getIntegerFlag(String.format("course_%s_content_version", id), 0));
    }

    @Override
    protected Bundle getWebArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("shareable", true);
        // The exposure tracker is serialized to JSON with a new Gson each time the arguments are
        // requested.
        bundle.putString("sa_app_view_screen_helper", new Gson().toJson(exposureTracker));
        return bundle;
    }
}

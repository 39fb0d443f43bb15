/*
 * Shows a course post's HTML body in the inherited web view, wrapped in a minimal page that scales
 * images to full width, and gives the base holder share arguments built from the same post. bind
 * stores the post and loads the page; getWebArgs reads the stored post, so bind must run before
 * the base class asks for arguments.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.fanta.common.view.holder.WebViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

import java.util.Locale;

/**
 * 类描述：帖子正文的 WebView
 */
public final class PostContentViewHolder extends WebViewHolder {

    private CourseTopic post;

    public PostContentViewHolder(View itemView, @NonNull ReferrerTracker styleHelper) {
        super(itemView, styleHelper);
    }

    public void bind(@NonNull CourseTopic post) {

        this.post = post;

        String htmlBody = post.getDescription();
        // A null or empty description loads nothing, so this call leaves the web view's current
        // content as it is.
        if (!TextUtils.isEmpty(htmlBody)) {
            loadHtml(loadHtmlData(htmlBody));
        }
    }

    private String loadHtmlData(String post) {
        // The body is passed as an argument, not inside the format string, so a '%' in the post
        // HTML is copied literally; the CSS "100%" sits in an argument for the same reason.
        return String.format(
                Locale.getDefault(),
                "%s%s%s",
                "<html><head><style>img{max-width: 100%; width:100%; height: auto;}</style></head><body style='margin:0;padding:0'>",
                post,
                "</body></html>"
        );
    }

    @Override
    protected Bundle getWebArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("shareable", true);
        bundle.putString("category", "course_post");
        bundle.putString("content_title", post.getTitle());
        // The author's nickname, or "" when the account is missing or reading it throws.
        bundle.putString("content_author", buildHeaders());
        bundle.putString("content_id", post.getId());
        bundle.putString("sa_app_view_screen_helper", new Gson().toJson(exposureTracker));
        return bundle;
    }

    private String buildHeaders() {
        try {
            return post.getAccount().getNickname();
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Renders a forum topic's HTML description in a web view row and supplies the arguments used when
 * that web content is opened or shared. bindDiscuss stores the topic and getWebArgs later reads
 * it, so bindDiscuss has to run before getWebArgs.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.fanta.common.view.holder.WebViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

import java.util.Locale;

public final class ColumnDiscussWebViewHolder extends WebViewHolder {

    private ForumTopic discuss;

    public ColumnDiscussWebViewHolder(View itemView,
                                      @NonNull ReferrerTracker trackerHelper) {
        super(itemView, trackerHelper);
    }

    public void bindDiscuss(@NonNull ForumTopic discuss) {
        this.discuss = discuss;
        String content = discuss.getDescription();
        // A null or empty description loads nothing, leaving the web view as it was.
        if (!TextUtils.isEmpty(content)) {
            loadHtml(loadHtmlData(content));
        }
    }

    /**
     * Wraps the content in a minimal page whose style scales every image to the view width while
     * keeping its aspect ratio. The content is a format argument, not part of the pattern, so a
     * percent sign in it is copied literally.
     */
    private String loadHtmlData(String content) {
        return String.format(Locale.getDefault(),
                "%s%s%s",
                "<html><head><style>img{max-width: 100%; width:100%; height: auto;}</style></head><body>",
                content,
                "</body></html>"
        );
    }

    @Override
    protected Bundle getWebArgs() {
        Bundle args = new Bundle();
        args.putBoolean("shareable", true);
        args.putString("category", "column_discuss");
        args.putString("content_title", discuss.getTitle());
        args.putString("content_author", buildHeaders());
        args.putString("content_id", discuss.getId());
        args.putString("sa_app_view_screen_helper", new Gson().toJson(exposureTracker));
        return args;
    }

    /**
     * Returns the topic author's nickname, or an empty string when the account is missing or the
     * call fails.
     */
    private String buildHeaders() {
        try {
            return discuss.getAccount().getNickname();
        } catch (Exception ignored) {
            return "";
        }
    }

}

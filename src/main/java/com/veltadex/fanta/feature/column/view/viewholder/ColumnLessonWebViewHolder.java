/*
 * Shows a column lesson as a web page loaded by URL and supplies the arguments used when that page
 * is opened or shared. bindLesson stores the lesson and getWebArgs reads it, so bindLesson must
 * run first.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.gson.Gson;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.fanta.common.view.holder.WebViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class ColumnLessonWebViewHolder extends WebViewHolder {

    private ColumnArticle lesson;

    public ColumnLessonWebViewHolder(View itemView,
                                     @NonNull ReferrerTracker trackerHelper) {
        super(itemView, trackerHelper);
    }

    public void bindLesson(@NonNull ColumnArticle lesson) {
        this.lesson = lesson;
        loadUrl("https://" +
                HeaderRetrofitClient.getInstance().getHost() +
                "/webview/column_lesson/" +
                lesson.getId());
    }

    @Override
    protected Bundle getWebArgs() {
        Bundle args = new Bundle();
        args.putBoolean("shareable", true);
        args.putString("category", "column_lesson");
        args.putString("content_title", lesson.getTitle());
        args.putString("content_author", buildHeaders());
        args.putString("content_id", lesson.getId());
        args.putString("sa_app_view_screen_helper", new Gson().toJson(exposureTracker));
        // Unlike the discuss row, this row also passes the lesson's share key.
        args.putString("share_key", lesson.getShareKey());
        return args;
    }

    /**
     * Falls back to an empty string when the lesson has no account or the lookup fails.
     */
    private String buildHeaders() {
        try {
            return lesson.getAccount().getNickname();
        } catch (Exception ignored) {
            return "";
        }
    }

}

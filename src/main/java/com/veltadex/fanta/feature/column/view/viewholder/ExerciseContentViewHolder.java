/*
 * Shows an exercise's HTML description in a web view row and supplies the arguments for opening it
 * as web content. bind stores the lesson and loads the description wrapped in a small HTML page.
 * getWebArgs later reads that stored lesson, so bind has to run first.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.fanta.common.view.holder.WebViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

/**
 * 课后练习内容
 */
public final class ExerciseContentViewHolder extends WebViewHolder {

    private CourseLesson exercise;

    public ExerciseContentViewHolder(View itemView, @NonNull ReferrerTracker exposureTracker) {
        super(itemView, exposureTracker);
    }

    public void bind(@NonNull CourseLesson exercise) {
        this.exercise = exercise;
        // load html text
        String description = exercise.getDescription();
        // An empty or null description loads nothing.
        if (!TextUtils.isEmpty(description)) {
            String htmlData = loadHtmlData(description);
            loadHtml(htmlData);
        }
    }

    private String loadHtmlData(String content) {
        // The style rule makes every image fill the page width, and height auto keeps its aspect
        // ratio.
        return "<html><head>" +
                "<style>img{max-width: 100%; width:100%; height: auto;}" + "</style></head>" +
                "<body>" + content + "</body></html>";
    }

    @Override
    protected Bundle getWebArgs() {
        Bundle args = new Bundle();
        args.putBoolean("shareable", true);

        args.putString("category", "column_exercise");
        args.putString("content_title", exercise.getTitle());
        args.putString("content_author", getAuthorName());
        args.putString("content_id", exercise.getId());

        Gson gson = new Gson();
        // The tracker is serialized with Gson so it can travel in the Bundle as a string.
        String referrerStr = gson.toJson(exposureTracker);
        args.putString("sa_app_view_screen_helper", referrerStr);

        return args;
    }

    private String getAuthorName() {
        // Any exception, such as a lesson without an account, yields an empty author name.
        try {
            return exercise.getAccount().getNickname();
        } catch (Exception ignored) {
            return "";
        }
    }
}

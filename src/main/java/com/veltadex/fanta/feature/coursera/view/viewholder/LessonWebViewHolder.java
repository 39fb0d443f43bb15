/*
 * Loads a lesson page in a web view and supplies the arguments that the base WebViewHolder asks
 * for through getWebArgs. openLessonPage must run first. It stores the lecture that getWebArgs
 * later reads for the share and tracking fields, and it builds the page URL from the current API
 * host. The private readers turn any exception, including a lecture that has not been set yet,
 * into an empty string.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.fanta.common.view.holder.WebViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

/**
 * ViewHolder (课程 -> 课时网页)
 */
public class LessonWebViewHolder extends WebViewHolder {

    /**
     * Set by openLessonPage and null until then; while it is null, every lecture field in
     * getWebArgs falls back to "".
     */
    private CourseArticleDetail lecture;

    public LessonWebViewHolder(@NonNull View fragmentView, @Nullable ReferrerTracker exposureTracker) {
        super(fragmentView, exposureTracker);
    }

    public void openLessonPage(String lessonId, @NonNull final CourseArticleDetail lecture) {
        this.lecture = lecture;
        StringBuilder lessonUrl = new StringBuilder();
        // The host is read on each call, so the URL follows the API client's current host.
        String host = HeaderRetrofitClient.getInstance().getApiHost();
        lessonUrl.append("https://").append(host).append("/webview/");
        // The URL is https, then the API host, then /webview/coursera_lesson/ and the lesson id; a
        // lesson id of 42 ends the path with coursera_lesson/42.
        lessonUrl.append("coursera_lesson").append("/").append(lessonId);
        loadUrl(lessonUrl.toString());
    }

    @Override
    protected Bundle getWebArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("shareable", true);
        // product_id carries the lecture's course id, not the lecture id, which goes into
        // content_id.
        bundle.putString("product_id", getProductId(lecture));
        bundle.putString("category", "course_lecture");
        bundle.putString("content_title", getLectureTitle(lecture));
        bundle.putString("content_author", getAuthorName(lecture));
        bundle.putString("content_id", getLectureId(lecture));

        // The tracker is serialised to JSON with Gson; a null tracker, which the constructor
        // allows, serialises as "null".
        bundle.putString("sa_app_view_screen_helper", new Gson().toJson(exposureTracker));
        return bundle;
    }

    /************************************************************************/
    /*                          数据处理                                    */
    /************************************************************************/

    private String getLectureId(@NonNull CourseArticleDetail lecture) {
        try {
            return lecture.getId();
        } catch (Exception e) {
            return "";
        }
    }

    private String getAuthorName(@NonNull CourseArticleDetail lecture) {
        try {
            return lecture.getAccount().getNickname();
        } catch (Exception e) {
            return "";
        }
    }

    private String getProductId(@NonNull CourseArticleDetail lecture) {
        try {
            return lecture.getCourseId();
        } catch (Exception e) {
            return "";
        }
    }

    private String getLectureTitle(@NonNull CourseArticleDetail lecture) {
        try {
            return lecture.getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    protected String getSourceUrl() {
        // A fixed source label for pages opened from this holder.
        return "课程详情";
    }
}

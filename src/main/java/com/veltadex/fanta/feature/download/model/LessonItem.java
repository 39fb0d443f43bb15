/*
 * Gson-mapped lesson entry that adds a lesson id and title to the feed download info it extends,
 * passing the feed id to the parent constructor. getArticleId and setItemId read and write the
 * same lessonId field, and setTitle writes lessonTitle, so the generic and lesson-specific
 * accessors share one value each.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entity of lesson item in lesson list
 */

public final class LessonItem extends FeedDownloadInfo {

    @SerializedName("lessonId")
    private String lessonId;

    @SerializedName("lessonTitle")
    private String lessonTitle;

    public LessonItem(String mFeedId) {
        super(mFeedId);
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getArticleId() {
        return lessonId;
    }

    public void setItemId(String itemId) {
        this.lessonId = itemId;
    }

    public void setTitle(String title) {
        this.lessonTitle = title;
    }
}

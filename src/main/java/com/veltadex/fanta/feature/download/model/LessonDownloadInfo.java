/*
 * Holds one lesson's download record, an element of CourseDownloadGroup's lesson list: the
 * inherited feed fields plus a lesson id, a title and an automatic flag.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public final class LessonDownloadInfo extends FeedDownloadInfo {

    @SerializedName("lessonId")
    private String lessonId;

    @SerializedName("lessonTitle")
    private String lessonTitle;

    /**
     * Stored under the key automatic and kept apart from the inherited autoDownload flag, so
     * setAutomatic and setAutoDownload do not affect each other.
     */
    @SerializedName("automatic")
    private boolean automatic;

    public LessonDownloadInfo(String feedId) {
        super(feedId);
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

    /** The task key, as the row's select event and the adapter key the selection. */
    public String getItemId() {
        // Returns the inherited feed id, not lessonId.
        return getId();
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }
}

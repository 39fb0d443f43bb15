/*
 * Holds a small-class id and a lesson id, stored as small_class_id and small_class_lesson_id, on
 * top of the inherited status and percentage.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public final class SmallClassLessonDownload extends DownloadProgress {

    @SerializedName("small_class_id")
    private String smallClassId;

    @SerializedName("small_class_lesson_id")
    private String smallClassLessonId;

    public void setSmallClassId(String smallClassId) {
        this.smallClassId = smallClassId;
    }

    public String getSmallClassLessonId() {
        return smallClassLessonId;
    }

    public void setSmallClassLessonId(String smallClassLessonId) {
        this.smallClassLessonId = smallClassLessonId;
    }

    /**
     * Alias that writes smallClassId, which has no getter.
     */
    public void setSeriesId(String seriesId) {
        setSmallClassId(seriesId);
    }

    /**
     * Alias for setSmallClassLessonId, which getSmallClassLessonId reads back.
     */
    public void setItemId(String itemId) {
        setSmallClassLessonId(itemId);
    }
}

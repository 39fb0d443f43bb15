/*
 * Holds the two ids of one lecture download, coursera_id and coursera_lecture_id in JSON, on top
 * of the inherited status and percentage.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public final class CourseraLectureDownload extends DownloadProgress {

    @SerializedName("coursera_id")
    private String courseraId;

    @SerializedName("coursera_lecture_id")
    private String courseraLectureId;

    public void setCourseraId(String courseraId) {
        this.courseraId = courseraId;
    }

    public String getCourseraLectureId() {
        return courseraLectureId;
    }

    public void setCourseraLectureId(String courseraLectureId) {
        this.courseraLectureId = courseraLectureId;
    }

    /**
     * Alias that writes courseraId, so callers using album naming fill the same JSON field.
     */
    public void setAlbumId(String albumId) {
        setCourseraId(albumId);
    }

    /**
     * Alias for setCourseraLectureId.
     */
    public void setLectureId(String lectureId) {
        setCourseraLectureId(lectureId);
    }
}

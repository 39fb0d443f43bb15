/*
 * Gson-mapped group holding one courseraId's name and icon together with its lecture downloads;
 * loadCourseraBundle in DownloadObservables emits it.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CourseraDownloadGroup {

    @SerializedName("courseraId")
    private String courseraId;

    @SerializedName("courseraName")
    private String courseraName;

    @SerializedName("courseraIcon")
    private String courseraIcon;

    /**
     * Serialized under courseraLectureItemList rather than under the field name; the list is held
     * by reference with no copy, and it is null until setLectures runs.
     */
    @SerializedName("courseraLectureItemList")
    private List<LectureDownloadInfo> lectures;

    public String getCourseraId() {
        return courseraId;
    }

    public void setCourseraId(String courseraId) {
        this.courseraId = courseraId;
    }

    public String getCourseraName() {
        return courseraName;
    }

    public void setCourseraName(String courseraName) {
        this.courseraName = courseraName;
    }

    public String getCourseraIcon() {
        return courseraIcon;
    }

    public void setCourseraIcon(String courseraIcon) {
        this.courseraIcon = courseraIcon;
    }

    public List<LectureDownloadInfo> getLectures() {
        return lectures;
    }

    public void setLectures(List<LectureDownloadInfo> lectures) {
        this.lectures = lectures;
    }
}

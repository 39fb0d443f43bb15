/*
 * Gson-mapped course header with its lesson downloads; loadLessonBundle in DownloadObservables
 * emits it.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CourseDownloadGroup {

    @SerializedName("courseId")
    private String courseId;

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("courseIcon")
    private String courseIcon;

    /**
     * Gson reads and writes this list under the key CourseLessonItem, not under the field name, so
     * renaming the field leaves the JSON format unchanged, while changing the annotation changes
     * it; the setter keeps the given list reference, and the field is null until set.
     */
    @SerializedName("CourseLessonItem")
    private List<LessonDownloadInfo> lessons;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseIcon() {
        return courseIcon;
    }

    public void setCourseIcon(String courseIcon) {
        this.courseIcon = courseIcon;
    }

    public List<LessonDownloadInfo> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonDownloadInfo> lessons) {
        this.lessons = lessons;
    }
}

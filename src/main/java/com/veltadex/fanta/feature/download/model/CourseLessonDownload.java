/*
 * Ties a course id and a course lesson id, named course_id and course_lesson_id in JSON, to the
 * inherited download status and percentage.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public final class CourseLessonDownload extends DownloadProgress {

    @SerializedName("course_id")
    private String courseId;

    @SerializedName("course_lesson_id")
    private String courseLessonId;

    /**
     * No getter is declared for the course id, so it can be written but not read through this
     * class.
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseLessonId() {
        return courseLessonId;
    }

    public void setCourseLessonId(String courseLessonId) {
        this.courseLessonId = courseLessonId;
    }
}

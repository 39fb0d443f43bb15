/*
 * Gson wrapper for each result of TagService.listTagCourses. Each of its slots is a separately
 * keyed object, and targetType is a string.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

public class CourseItem {

    /**
     * A Java field cannot be named class, so this annotation maps the JSON key class onto the
     * course field.
     */
    @SerializedName("class")
    private Course course;

    @SerializedName("album")
    private Album album;

    @SerializedName("coursera")
    private Coursera coursera;

    @SerializedName("speech")
    private Speech speech;

    /**
     * Parsed into the same Course type as course, but from the key sub.
     */
    @SerializedName("sub")
    private Course sub;

    @SerializedName("target_type")
    private String targetType;

    public Course getCourse() {
        return course;
    }

    public Album getAlbum() {
        return album;
    }

    public Coursera getCoursera() {
        return coursera;
    }

    public Speech getSpeech() {
        return speech;
    }

    public Course getSub() {
        return sub;
    }

    public String getTargetType() {
        return targetType;
    }
}

/*
 * Gson model of an exercise's title and its Course, nested under CourseGoalProgress.
 */
package com.veltadex.api.goal.model;

import com.google.gson.annotations.SerializedName;

public class Exercise {

    @SerializedName("course")
    private Course course;

    @SerializedName("title")
    private String title;

    public Course getCourse() {
        return course;
    }

    public String getTitle() {
        return title;
    }
}

package com.veltadex.fanta.feature.smallclass.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model2.Course;

/**
 * What the study-mode dialog offers: the course bound to the class, the class (column) on sale,
 * and whether the course mode is the one chosen.
 */
public final class CourseItem {

    @SerializedName("course")
    private Course course;

    @SerializedName("column_detail")
    private Course2 columnDetail;

    @SerializedName("choose_course")
    private boolean chooseCourse;

    public CourseItem(Course course, Course2 columnDetail, boolean chooseCourse) {
        this.course = course;
        this.columnDetail = columnDetail;
        this.chooseCourse = chooseCourse;
    }

    public Course getCourse() {
        return course;
    }

    public Course2 getColumnDetail() {
        return columnDetail;
    }

    public boolean getChooseCourse() {
        return chooseCourse;
    }

    public void setChooseCourse(boolean chooseCourse) {
        this.chooseCourse = chooseCourse;
    }
}

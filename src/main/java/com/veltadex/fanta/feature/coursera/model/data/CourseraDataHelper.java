/*
 * Gson-mapped holder of a single course under the key course; clear and clearCourse both set it to
 * null.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model2.Course;

public final class CourseraDataHelper {

    @SerializedName("course")
    private Course course;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void clearCourse() {
        course = null;
    }

    public void clear() {
        clearCourse();
    }
}

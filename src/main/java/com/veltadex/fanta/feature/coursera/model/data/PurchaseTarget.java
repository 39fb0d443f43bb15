/*
 * Names what is being bought: a lesson, typed as Comment, and a course, both null until set and
 * freely reassigned.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.Course;

/**
 * 购买目标
 */
public class PurchaseTarget {

    private Comment lesson = null;

    private Course course = null;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Comment getLesson() {
        return lesson;
    }

    public void setLesson(Comment lesson) {
        this.lesson = lesson;
    }
}

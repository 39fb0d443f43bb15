/*
 * Mutable holder of one course id, which stays null until setCourseId is called.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ExerciseStateEvent {

    private String courseId;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}

/*
 * Immutable event that carries a course id plus the from and extra strings to whoever opens the
 * page.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * Asks to open the detail page of a purchased course.
 */
public final class NavigateToPurchasedCourseEvent {

    private final String courseId;
    /**
     * from and extra are not read here; their meaning is set by whoever sends and handles the
     * event.
     */
    private final String from;
    private final String extra;

    public NavigateToPurchasedCourseEvent(String courseId, String from, String extra) {
        this.courseId = courseId;
        this.from = from;
        this.extra = extra;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getFrom() {
        return from;
    }

    public String getExtra() {
        return extra;
    }
}

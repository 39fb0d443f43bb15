/*
 * Immutable event carrying a title, a subtitle and the lesson they belong to, all fixed at
 * construction; any of them may be null since nothing checks them.
 */
package com.veltadex.fanta.feature.coursera.model.event;

import com.veltadex.api.model2.Comment;

/**
 * 课程标题事件
 */
public class CourseSubtitleEvent {

    private final String title;

    private final Comment lesson;

    private final String subtitle;

    public CourseSubtitleEvent(final String title, final Comment lesson, final String subtitle) {

        this.title = title;
        this.lesson = lesson;
        this.subtitle = subtitle;
    }

    public Comment getLesson() {
        return lesson;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}

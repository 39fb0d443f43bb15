/*
 * Immutable event carrying a title and its lesson, set once in the constructor with no null
 * checks, like CourseSubtitleEvent without the subtitle.
 */
package com.veltadex.fanta.feature.coursera.model.event;

import com.veltadex.api.model2.Comment;

/**
 * 课程标题事件
 */
public class CourseTitleEvent {

    private final String title;

    private final Comment lesson;

    public CourseTitleEvent(final String title, final Comment lesson) {

        this.title = title;
        this.lesson = lesson;
    }

    public Comment getLesson() {
        return lesson;
    }

    public String getTitle() {
        return title;
    }
}

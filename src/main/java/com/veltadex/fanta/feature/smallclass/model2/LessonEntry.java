/*
 * Immutable record of an id, an ExerciseComment and a title, all set once by the constructor. No
 * argument is checked, so any of them may be null.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import com.veltadex.api.model.ExerciseComment;

/**
 * 课程条目
 */
public final class LessonEntry {

    private final String id;

    private final ExerciseComment course;

    private final String title;

    public LessonEntry(String id, ExerciseComment course, String title) {
        this.id = id;
        this.course = course;
        this.title = title;
    }

    public ExerciseComment getCourse() {
        return course;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

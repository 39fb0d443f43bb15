/*
 * Immutable pairing of a string id with an ExerciseComment; both are set once by the constructor
 * and only read afterwards.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import com.veltadex.api.model.ExerciseComment;

/**
 * 课程引用
 */
public final class CourseRef {

    private final String id;

    private final ExerciseComment course;

    public CourseRef(String id, ExerciseComment course) {
        this.id = id;
        this.course = course;
    }

    public ExerciseComment getCourse() {
        return course;
    }

    public String getId() {
        return id;
    }
}

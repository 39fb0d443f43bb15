/*
 * An immutable event holding only the id of the completed lesson, set once in the constructor.
 */
package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * A lesson was marked as completed.
 */
public final class LessonCompletedEvent {

    private final String lessonId;

    public LessonCompletedEvent(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonId() {
        return lessonId;
    }
}

/*
 * An immutable carrier of three values. ClassLessonDataHelper.applyEvent acts only when deleted is
 * true, removing the loaded reply whose id equals the reply id, and it does not read the lesson
 * id.
 */
package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * A reply to the exercise of a lesson was created or deleted.
 */
public final class ExerciseReplyChangedEvent {

    private final String lessonId;
    private final String replyId;
    private final boolean deleted;

    public ExerciseReplyChangedEvent(String lessonId, String replyId, boolean deleted) {
        this.lessonId = lessonId;
        this.replyId = replyId;
        this.deleted = deleted;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isDeleted() {
        return deleted;
    }
}

/*
 * An immutable carrier of three values. ClassLessonDataHelper.applyEvent acts only when deleted is
 * true, removing the loaded comment whose id equals the comment id. A created comment changes
 * nothing there.
 */
package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * A comment of a lesson was created or deleted.
 */
public final class LessonCommentChangedEvent {

    private final String lessonId;
    private final String commentId;
    private final boolean deleted;

    public LessonCommentChangedEvent(String lessonId, String commentId, boolean deleted) {
        this.lessonId = lessonId;
        this.commentId = commentId;
        this.deleted = deleted;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isDeleted() {
        return deleted;
    }
}

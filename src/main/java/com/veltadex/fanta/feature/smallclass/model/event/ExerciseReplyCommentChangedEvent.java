/*
 * An immutable carrier whose fields are set once in the constructor.
 * ClassLessonDataHelper.applyEvent reads only getCommentId and looks it up among the loaded
 * exercise replies. The exercise id, reply id and deleted flag are not read there.
 */
package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * A comment under an exercise reply was created or deleted.
 */
public final class ExerciseReplyCommentChangedEvent {

    private final String exerciseId;
    private final String commentId;
    private final String replyId;
    private final boolean deleted;

    public ExerciseReplyCommentChangedEvent(String exerciseId, String commentId, String replyId, boolean deleted) {
        this.exerciseId = exerciseId;
        this.commentId = commentId;
        this.replyId = replyId;
        this.deleted = deleted;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isDeleted() {
        return deleted;
    }
}

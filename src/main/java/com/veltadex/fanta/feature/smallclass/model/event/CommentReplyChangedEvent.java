/*
 * An immutable carrier whose fields are set once in the constructor. Of its four values,
 * ClassLessonDataHelper.applyEvent reads only the comment id, to tell whether that comment is
 * loaded and its row needs redrawing.
 */
package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * A reply to a lesson comment was created or deleted.
 */
public final class CommentReplyChangedEvent {

    private final String lessonId;
    private final String commentId;
    private final String replyId;
    private final boolean deleted;

    public CommentReplyChangedEvent(String lessonId, String commentId, String replyId, boolean deleted) {
        this.lessonId = lessonId;
        this.commentId = commentId;
        this.replyId = replyId;
        this.deleted = deleted;
    }

    public String getLessonId() {
        return lessonId;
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

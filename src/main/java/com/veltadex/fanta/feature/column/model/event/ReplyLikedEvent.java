/*
 * Immutable message about a like change on one reply of a lesson: the lesson id, the reply id and
 * the liked flag, each set once by the constructor and only read afterwards.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ReplyLikedEvent {

    private final String lessonId;
    private final String replyId;
    private final boolean liked;

    public ReplyLikedEvent(String lessonId, String replyId, boolean liked) {
        this.lessonId = lessonId;
        this.replyId = replyId;
        this.liked = liked;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isLiked() {
        return liked;
    }
}

package com.veltadex.fanta.feature.coursera.model.event;

/**
 * A reply under a course post changed (a second-level reply was posted), so the pages showing it
 * reload that reply.
 */
public class CommentLoadedEvent {

    private final String courseId;
    private final String postId;
    private final String commentId;

    public CommentLoadedEvent(String courseId, String postId, String commentId) {
        this.courseId = courseId;
        this.postId = postId;
        this.commentId = commentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseraId() {
        return courseId;
    }

    public String getPostId() {
        return postId;
    }

    public String getCommentId() {
        return commentId;
    }
}

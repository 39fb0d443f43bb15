/*
 * Immutable event naming the course, post and reply whose like state changed, and the new state.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * A reply of a course post was liked or unliked on the server.
 */
public final class CommentLikeEvent {

    private final String courseId;
    private final String postId;
    private final String commentId;
    private final boolean liked;

    public CommentLikeEvent(String courseId, String postId, String commentId, boolean liked) {
        this.courseId = courseId;
        this.postId = postId;
        this.commentId = commentId;
        this.liked = liked;
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * Returns the same field as getCourseId.
     */
    public String getCourseraId() {
        return courseId;
    }

    public String getPostId() {
        return postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isLiked() {
        return liked;
    }
}

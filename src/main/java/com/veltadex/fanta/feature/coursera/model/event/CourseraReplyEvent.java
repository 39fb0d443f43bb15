package com.veltadex.fanta.feature.coursera.model.event;

/**
 * Posted after a reply to a reply was sent: the top reply it belongs to is reloaded.
 */
public final class CourseraReplyEvent extends CommentLoadedEvent {

    public CourseraReplyEvent(String courseId, String postId, String topReplyId) {
        super(courseId, postId, topReplyId);
    }
}

package com.veltadex.fanta.feature.coursera.model.event;

/**
 * Posted after a reply to a course post was sent.
 */
public final class CourseraPostEvent extends NewReplyEvent {

    public CourseraPostEvent(String courseId, String postId) {
        super(courseId, postId);
    }
}

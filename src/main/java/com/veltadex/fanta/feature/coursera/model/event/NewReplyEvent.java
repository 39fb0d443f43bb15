package com.veltadex.fanta.feature.coursera.model.event;

/**
 * A new reply was posted under a course post, so the post's replies are reloaded.
 */
public class NewReplyEvent {

    private final String courseId;
    private final String postId;

    public NewReplyEvent(String courseId, String postId) {
        this.courseId = courseId;
        this.postId = postId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getPostId() {
        return postId;
    }
}

package com.veltadex.fanta.feature.questiondetail.model;

/**
 * Posted when the user starts a discussion on a question from a question row.
 */
public final class DiscussionCreatedEvent {

    private final int pageSource;
    private final String questionId;
    private final String respondentName;
    private final String respondentLevel;

    public DiscussionCreatedEvent(int pageSource, String questionId, String respondentName, String respondentLevel) {
        this.pageSource = pageSource;
        this.questionId = questionId;
        this.respondentName = respondentName;
        this.respondentLevel = respondentLevel;
    }
}

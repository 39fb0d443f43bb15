/*
 * Carries only the answered question's id, which RecourseListAdapter.onRecourseAnswered compares
 * with each question id to drop matches.
 */
package com.veltadex.fanta.feature.recourse.data.event;

/**
 * A quick-ask question (questionId) was answered.
 */
public class RecourseAnsweredEvent {

    private final String questionId;

    public RecourseAnsweredEvent(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }
}

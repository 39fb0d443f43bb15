package com.veltadex.fanta.feature.questiondetail.model;

/**
 * A support (like) tapped on a question's answer; hashCode names the list that posted it.
 */
public final class QuestionSupportEvent {

    private final int hashCode;
    private final String questionId;
    private final String answerId;

    public QuestionSupportEvent(int hashCode, String questionId, String answerId) {
        this.hashCode = hashCode;
        this.questionId = questionId;
        this.answerId = answerId;
    }

    public int getHashCode() {
        return hashCode;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getAnswerId() {
        return answerId;
    }
}

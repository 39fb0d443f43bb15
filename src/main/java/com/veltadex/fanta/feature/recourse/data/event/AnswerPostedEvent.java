package com.veltadex.fanta.feature.recourse.data.event;

/**
 * Asks the list whose adapter hash is targetHash to open the answer dialog for questionId.
 */
public final class AnswerPostedEvent {

    private final int targetHash;
    private final String questionId;

    public AnswerPostedEvent(int targetHash, String questionId) {
        this.targetHash = targetHash;
        this.questionId = questionId;
    }

    public int getTargetHash() {
        return targetHash;
    }

    public String getQuestionId() {
        return questionId;
    }
}

package com.veltadex.fanta.feature.speech.model.event;

import com.veltadex.api.speech.model.Question;

/**
 * Posted when an answer to a question was published: the list with that adapter updates it.
 */
public class AnswerEvent {

    private final int adapterHash;
    private final String questionId;
    private final Question answer;

    public AnswerEvent(int adapterHash, String questionId, Question answer) {
        this.adapterHash = adapterHash;
        this.questionId = questionId;
        this.answer = answer;
    }

    public int getAdapterHash() {
        return adapterHash;
    }

    public String getQuestionId() {
        return questionId;
    }

    public Question getAnswer() {
        return answer;
    }
}

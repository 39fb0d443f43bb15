package com.veltadex.fanta.feature.speech.payload;

/**
 * A speech of an album was selected, with the question to show in it (may be null).
 */
public class SpeechSelectedEvent {

    private final String speechId;
    private final String questionId;

    public SpeechSelectedEvent(String speechId, String questionId) {
        this.speechId = speechId;
        this.questionId = questionId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getQuestionId() {
        return questionId;
    }
}

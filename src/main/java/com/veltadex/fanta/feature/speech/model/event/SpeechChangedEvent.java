/*
 * Carries only the id of the changed speech, final and set once by the constructor.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * The speech changed (joined, bought, edited).
 */
public class SpeechChangedEvent {

    private final String speechId;

    public SpeechChangedEvent(String speechId) {
        this.speechId = speechId;
    }

    public String getSpeechId() {
        return speechId;
    }
}

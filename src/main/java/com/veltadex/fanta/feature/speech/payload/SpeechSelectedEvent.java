package com.veltadex.fanta.feature.speech.payload;

/**
 * A speech of an album was selected.
 */
public class SpeechSelectedEvent {

    private final String speechId;

    public SpeechSelectedEvent(String speechId) {
        this.speechId = speechId;
    }

    public String getSpeechId() {
        return speechId;
    }
}

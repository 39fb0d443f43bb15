/*
 * Names a changed audio by its own id and the id of its speech; both strings are final and stay
 * null if passed as null.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * An audio of the speech changed.
 */
public class SpeechItemUpdateEvent {

    private final String speechId;
    private final String audioId;

    public SpeechItemUpdateEvent(String speechId, String audioId) {
        this.speechId = speechId;
        this.audioId = audioId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getAudioId() {
        return audioId;
    }
}

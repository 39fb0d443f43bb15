/*
 * Couples the speech id with the result of the post created in it; both are kept by reference in
 * final fields and returned as stored.
 */
package com.veltadex.fanta.feature.speech.model.event;

import com.veltadex.sdk.speech.model.SpeechPostResult;

/**
 * A post was created in the speech.
 */
public class SpeechPostCreatedEvent {

    private final String speechId;
    private final SpeechPostResult result;

    public SpeechPostCreatedEvent(String speechId, SpeechPostResult result) {
        this.speechId = speechId;
        this.result = result;
    }

    public String getSpeechId() {
        return speechId;
    }

    public SpeechPostResult getResult() {
        return result;
    }
}

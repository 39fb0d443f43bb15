/*
 * Immutable event carrying a SpeechDetail and an optional message string. The single-argument
 * constructor leaves the message null, while the two-argument one sets it.
 */
package com.veltadex.fanta.feature.speech.payload;

import com.veltadex.api.model4.SpeechDetail;

public final class SpeechEvent {

    private final String message;
    private final SpeechDetail speech;

    public SpeechEvent(SpeechDetail speech) {
        this.message = null;
        this.speech = speech;
    }

    public SpeechEvent(SpeechDetail speech, String message) {
        this.message = message;
        this.speech = speech;
    }

    public String getMessage() {
        return message;
    }

    public SpeechDetail getSpeech() {
        return speech;
    }
}

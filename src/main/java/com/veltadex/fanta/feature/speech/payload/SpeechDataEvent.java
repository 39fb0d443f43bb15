/*
 * Immutable event pairing a token string with a Reply. SpeechPostList.addPost reads that Reply and
 * converts it into a new thread, and getSpeechId returns the token itself.
 */
package com.veltadex.fanta.feature.speech.payload;

import com.veltadex.api.model4.Reply;

public final class SpeechDataEvent {

    private final String token;
    private final Reply speechData;

    public SpeechDataEvent(String token, Reply speechData) {
        this.token = token;
        this.speechData = speechData;
    }

    public String getToken() {
        return token;
    }

    public Reply getSpeechData() {
        return speechData;
    }

    /** The same value under the name its subscribers read. */
    public String getSpeechId() {
        return token;
    }
}

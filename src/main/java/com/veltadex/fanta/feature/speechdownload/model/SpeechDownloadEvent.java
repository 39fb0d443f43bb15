/*
 * Pairs a speech id with its new download state as a bare int. Its simple name matches the
 * SpeechDownloadEvent in the event package, so the import decides which one is meant.
 */
package com.veltadex.fanta.feature.speechdownload.model;

/**
 * The download state of a speech changed.
 */
public class SpeechDownloadEvent {

    private final String speechId;
    private final int state;

    public SpeechDownloadEvent(String speechId, int state) {
        this.speechId = speechId;
        this.state = state;
    }

    public String getSpeechId() {
        return speechId;
    }

    public int getState() {
        return state;
    }
}

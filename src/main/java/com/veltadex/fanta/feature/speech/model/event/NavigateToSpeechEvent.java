package com.veltadex.fanta.feature.speech.model.event;

/**
 * Asks the page of that adapter to open the speech.
 */
public class NavigateToSpeechEvent {

    private final int adapterHash;
    private final String speechId;

    public NavigateToSpeechEvent(int adapterHash, String speechId) {
        this.adapterHash = adapterHash;
        this.speechId = speechId;
    }

    public int getAdapterHash() {
        return adapterHash;
    }

    public String getSpeechId() {
        return speechId;
    }
}

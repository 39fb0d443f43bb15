package com.veltadex.fanta.feature.speechdownload.event;

/**
 * Download pressed on the page with that identity.
 */
public class SpeechDownloadEvent {

    private final int ownerHash;

    public SpeechDownloadEvent(int ownerHash) {
        this.ownerHash = ownerHash;
    }

    public int getOwnerHash() {
        return ownerHash;
    }
}

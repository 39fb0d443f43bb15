/*
 * Holds only the hash code of the adapter whose selection changed; the new selection itself is not
 * part of the event.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * The selection of that downloading adapter changed.
 */
public class SpeechDownloadSelectionEvent {

    private final int adapterHashCode;

    public SpeechDownloadSelectionEvent(int adapterHashCode) {
        this.adapterHashCode = adapterHashCode;
    }

    public int getAdapterHashCode() {
        return adapterHashCode;
    }
}

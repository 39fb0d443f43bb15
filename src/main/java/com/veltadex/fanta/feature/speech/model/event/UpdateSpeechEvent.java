/*
 * Tells which adapter, by its hash, now uses a new sort order, given as a string that this class
 * neither checks nor restricts.
 */
package com.veltadex.fanta.feature.speech.model.event;

/**
 * The sort order of that adapter's posts changed.
 */
public class UpdateSpeechEvent {

    private final int adapterHash;
    private final String sortOrder;

    public UpdateSpeechEvent(int adapterHash, String sortOrder) {
        this.adapterHash = adapterHash;
        this.sortOrder = sortOrder;
    }

    public int getAdapterHash() {
        return adapterHash;
    }

    public String getSortOrder() {
        return sortOrder;
    }
}

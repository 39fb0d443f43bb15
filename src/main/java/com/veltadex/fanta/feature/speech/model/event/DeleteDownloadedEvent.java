package com.veltadex.fanta.feature.speech.model.event;

/**
 * Confirms deleting the selected downloaded items.
 */
public class DeleteDownloadedEvent {

    public DeleteDownloadedEvent() {
    }
}

package com.veltadex.fanta.feature.speech.model.event;

/**
 * Asks to show the gift dialog again.
 */
public class ShowGiftEvent {

    private final int from;

    public ShowGiftEvent(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}

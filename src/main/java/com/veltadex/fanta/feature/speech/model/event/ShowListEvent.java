package com.veltadex.fanta.feature.speech.model.event;

/**
 * Episode list pressed on the radio bar.
 */
public class ShowListEvent {

    public ShowListEvent() {
    }
}

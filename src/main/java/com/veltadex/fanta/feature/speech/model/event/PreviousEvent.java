package com.veltadex.fanta.feature.speech.model.event;

/**
 * Previous episode pressed on the radio bar.
 */
public class PreviousEvent {

    public PreviousEvent() {
    }
}

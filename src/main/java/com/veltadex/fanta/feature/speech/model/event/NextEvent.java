package com.veltadex.fanta.feature.speech.model.event;

/**
 * Next episode pressed on the radio bar.
 */
public class NextEvent {

    public NextEvent() {
    }
}

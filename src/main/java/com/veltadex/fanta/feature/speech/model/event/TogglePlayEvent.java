package com.veltadex.fanta.feature.speech.model.event;

/**
 * Play/pause pressed on the radio bar.
 */
public class TogglePlayEvent {

    public TogglePlayEvent() {
    }
}

package com.veltadex.fanta.feature.speech.model.event;

/**
 * Asks the radio page to load its data again.
 */
public class LoadDataEvent {

    public LoadDataEvent() {
    }
}

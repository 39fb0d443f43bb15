package com.veltadex.fanta.feature.speech.model.event;

/**
 * Retry pressed on the radio page's error view.
 */
public class RetryEvent {

    public RetryEvent() {
    }
}

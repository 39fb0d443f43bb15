package com.veltadex.fanta.feature.speech.model.event;

/**
 * Like pressed on the radio bar.
 */
public class PraiseEvent {

    public PraiseEvent() {
    }
}

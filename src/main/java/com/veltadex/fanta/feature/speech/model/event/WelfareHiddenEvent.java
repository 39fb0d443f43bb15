package com.veltadex.fanta.feature.speech.model.event;

/**
 * The welfare entry was hidden.
 */
public class WelfareHiddenEvent {

    public WelfareHiddenEvent() {
    }
}

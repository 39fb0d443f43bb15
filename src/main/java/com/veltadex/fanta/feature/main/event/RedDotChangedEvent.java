package com.veltadex.fanta.feature.main.event;

/**
 * Posted by RedDotHelper whenever a red dot is set or cleared.
 */
public final class RedDotChangedEvent {

    public RedDotChangedEvent() {
    }

}

package com.veltadex.fanta.feature.speech.model.event;

/**
 * A gift purchase of count tickets chosen in the buy dialog opened from source.
 */
public class GiftBuyEvent {

    private final int source;
    private final int count;

    public GiftBuyEvent(int source, int count) {
        this.source = source;
        this.count = count;
    }

    public int getSource() {
        return source;
    }

    public int getCount() {
        return count;
    }
}

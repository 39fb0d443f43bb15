package com.veltadex.fanta.feature.speech.payload;

/**
 * Event carrying one name string, which may be null.
 */
public final class NameEvent {

    private final String name;

    public NameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The same value under the name its subscribers read. */
    public String getOrderId() {
        return name;
    }
}

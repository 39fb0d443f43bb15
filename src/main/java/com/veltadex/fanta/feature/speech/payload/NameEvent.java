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
}

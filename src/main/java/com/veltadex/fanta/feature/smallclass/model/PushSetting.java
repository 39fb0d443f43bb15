package com.veltadex.fanta.feature.smallclass.model;

/**
 * One push switch of a small class: its id, the label shown and whether the push is turned off.
 */
public final class PushSetting {

    private final int id;
    private final String text;
    private final boolean off;

    public PushSetting(int id, String text, boolean off) {
        this.id = id;
        this.text = text;
        this.off = off;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isOff() {
        return off;
    }
}

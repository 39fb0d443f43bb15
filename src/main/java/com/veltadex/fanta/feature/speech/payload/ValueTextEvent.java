/*
 * Immutable event carrying an int value and a text string. getOwnerHash returns the same int as
 * getValue, under another name.
 */
package com.veltadex.fanta.feature.speech.payload;

public final class ValueTextEvent {

    private final int value;
    private final String text;

    public ValueTextEvent(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    /** The same value under the name its subscribers read. */
    public int getOwnerHash() {
        return value;
    }
}

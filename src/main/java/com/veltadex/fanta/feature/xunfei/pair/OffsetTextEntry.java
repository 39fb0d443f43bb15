/*
 * Immutable pair of an int index and a text string, set once and read through getters.
 */
package com.veltadex.fanta.feature.xunfei.pair;

public final class OffsetTextEntry {
    private final int index;
    private final String text;

    public OffsetTextEntry(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }
}

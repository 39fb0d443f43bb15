/*
 * Immutable pair of an int index and a text string, both fixed in the constructor.
 */
package com.veltadex.fanta.feature.xunfei.pair;

public final class OffsetText {
    private final int index;
    private final String text;

    public OffsetText(int index, String text) {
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

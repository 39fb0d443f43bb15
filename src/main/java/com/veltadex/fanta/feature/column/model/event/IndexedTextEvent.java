/*
 * Immutable event pairing an int index with a string; neither value is validated, so the text may
 * be null.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class IndexedTextEvent {

    private final int index;

    private final String text;

    public IndexedTextEvent(int index, String text) {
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

/*
 * Immutable event pairing a string with a boolean flag, both stored as passed with no check.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class TextFlagEvent {

    private final String text;

    private final boolean flag;

    public TextFlagEvent(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public boolean getFlag() {
        return flag;
    }

}

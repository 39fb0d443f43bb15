/*
 * Mutable event holding a text and a flag, set through setters; the text starts null and the flag
 * false.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class SelectionEvent {

    private String text;

    private boolean flag;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}

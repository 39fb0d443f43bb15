/*
 * Adds one mutable text string to the number and label from ValueBase.
 */
package com.veltadex.fanta.common.model.event;

public final class TextValue extends ValueBase{

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

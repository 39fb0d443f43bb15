/*
 * Immutable holder for one string of text, set once by the constructor.
 */
package com.veltadex.fanta.feature.smallclass.model2;

public final class TextWrapper {

    private final String text;

    public TextWrapper(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

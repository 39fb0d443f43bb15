/*
 * Keeps an int id and a text string; only the text has a getter.
 */
package com.veltadex.fanta.feature.download.view.model;

public final class TextHolder {

    private final int id;
    private final String text;

    public TextHolder(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

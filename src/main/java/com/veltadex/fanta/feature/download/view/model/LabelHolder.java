/*
 * Keeps an int id and a text string; only the text is exposed by a getter.
 */
package com.veltadex.fanta.feature.download.view.model;

public final class LabelHolder {

    private final int id;
    private final String text;

    public LabelHolder(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

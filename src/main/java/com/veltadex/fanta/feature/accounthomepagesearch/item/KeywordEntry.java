/*
 * Holds an int type and a String text, both set once in the constructor and only readable
 * afterwards through the two getters.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.item;

public final class KeywordEntry {

    private final int type;

    private final String text;

    public KeywordEntry(final int type, final String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return this.type;
    }

    public String getText() {
        return this.text;
    }

}

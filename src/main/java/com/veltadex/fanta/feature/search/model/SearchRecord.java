/*
 * An immutable id and text pair; getPageId and getKeyWord return the same two values as getId and
 * getText.
 */
package com.veltadex.fanta.feature.search.model;

public final class SearchRecord {

    private final int id;
    private final String text;

    public SearchRecord(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getPageId() {
        return id;
    }

    public String getKeyWord() {
        return text;
    }

}

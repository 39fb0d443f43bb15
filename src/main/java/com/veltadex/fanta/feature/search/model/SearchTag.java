package com.veltadex.fanta.feature.search.model;

/**
 * An immutable tag pairing an int id with its display text.
 */
public final class SearchTag {

    private final int id;
    private final String text;

    public SearchTag(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

}

/*
 * An immutable history entry holding an id, a keyword and a pinned flag.
 */
package com.veltadex.fanta.feature.search.model;

public final class SearchHistoryItem {

    private final boolean pinned;
    private final int id;
    private final String keyword;

    public SearchHistoryItem(int id, String keyword, boolean pinned) {
        this.id = id;
        this.keyword = keyword;
        this.pinned = pinned;
    }

    public SearchHistoryItem(int id, String keyword) {
        // Entries built without a flag default to pinned.
        this(id, keyword, true);
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return keyword;
    }

    /**
     * Returns the pinned flag given at construction.
     */
    public boolean shouldFillKeyWord() {
        return pinned;
    }

}

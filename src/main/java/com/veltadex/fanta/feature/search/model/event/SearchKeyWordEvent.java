package com.veltadex.fanta.feature.search.model.event;

/**
 * A keyword to put into the search box of the result list with the given hash.
 */
public final class SearchKeyWordEvent {
    private final int sourceHash;
    private final String word;

    public SearchKeyWordEvent(int sourceHash, String word) {
        this.sourceHash = sourceHash;
        this.word = word;
    }

    public int getSourceHash() {
        return sourceHash;
    }

    public String getWord() {
        return word;
    }
}

package com.veltadex.fanta.feature.search.model.event;

import com.veltadex.sdk.suggest.model.WordSuggestion;

/**
 * A tapped keyword suggestion, tagged with the hash of the result list that showed it.
 */
public final class SuggestClickEvent {
    private final int sourceHash;
    private final WordSuggestion item;

    public SuggestClickEvent(int sourceHash, WordSuggestion item) {
        this.sourceHash = sourceHash;
        this.item = item;
    }

    public int getSourceHash() {
        return sourceHash;
    }

    public WordSuggestion getItem() {
        return item;
    }
}

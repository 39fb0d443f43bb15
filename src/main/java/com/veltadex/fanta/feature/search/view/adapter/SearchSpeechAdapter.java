/*
 * Adapts SpeechShare to SearchTextAdapter: setSpeeches replaces all rows, addSpeeches appends one
 * page, and each row shows the item's title.
 */
package com.veltadex.fanta.feature.search.view.adapter;

import com.veltadex.api.speech.model.SpeechShare;

import java.util.List;

/**
 * Rows of the speech search screen, one title each.
 */
public final class SearchSpeechAdapter extends SearchTextAdapter<SpeechShare> {

    public void setSpeeches(List<SpeechShare> newItems) {
        replaceItems(newItems);
    }

    public void addSpeeches(List<SpeechShare> newItems) {
        appendItems(newItems);
    }

    @Override
    CharSequence titleOf(SpeechShare item) {
        return item.getTitle();
    }
}

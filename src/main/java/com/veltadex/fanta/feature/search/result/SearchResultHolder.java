/*
 * Holds the selected feed items and the grouped search results, with Gson field names. It
 * implements each bus callback by passing the current searchResults to the matching apply method
 * in SearchResultUpdater, so incoming events patch the cached results in place.
 */
package com.veltadex.fanta.feature.search.result;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model7.FeedItem;
import com.veltadex.api.model7.ListingGroups;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.questiondetail.model.AnswerData;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;

import java.util.Collections;
import java.util.List;

public final class SearchResultHolder extends SearchResultUpdater {

    @SerializedName("select_search_item_list")
    private List<FeedItem> selectedItems = Collections.emptyList();

    @SerializedName("search_results")
    private ListingGroups searchResults = null;

    /**
     * A null argument is stored as an empty list, so the getter returns non-null until clear runs.
     */
    public void setSelectedItems(List<FeedItem> selectedItems) {
        if (selectedItems != null) {
            this.selectedItems = selectedItems;
        } else {
            this.selectedItems = Collections.emptyList();
        }
    }

    public List<FeedItem> getSelectedItems() {
        return selectedItems;
    }

    public void setSearchResults(ListingGroups searchResults) {
        this.searchResults = searchResults;
    }

    public ListingGroups getSearchResults() {
        return searchResults;
    }

    /**
     * After clear, selectedItems is null, not empty, until setSelectedItems is called again; the
     * list is also emptied in place.
     */
    public void clear() {
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
        if (searchResults != null) {
            searchResults = null;
        }
    }

    /**
     * While searchResults is null, each handler does nothing. The boolean from the apply methods
     * is ignored.
     */
    @Override
    public void onVoteChanged(FollowChangedEvent event) {
        applyVote(searchResults, event);
    }

    @Override
    public void onItemUnlocked(Signature signature) {
        applyItemUnlock(searchResults, signature);
    }

    @Override
    public void onSpeechCountChanged(ShareEvent event) {
        applySpeechCount(searchResults, event);
    }

    @Override
    public void onOrderUpdated(Nonce nonce) {
        applyOrder(searchResults, nonce);
    }

    @Override
    public void onAnswerCountChanged(AnswerData data) {
        applyAnswerCount(searchResults, data);
    }

}

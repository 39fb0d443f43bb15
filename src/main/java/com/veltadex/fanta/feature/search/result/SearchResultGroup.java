/*
 * Holds one search type's result groups and pushes change events into them so that shown results
 * stay current. Every write builds a fresh list instead of changing the current one, and
 * clearResults leaves the field null, so callers of getResults must allow for null. Each event
 * handler acts only when searchType is the one kind of content that event concerns. It then walks
 * the groups until the inherited apply method for that event returns true, so at most one group is
 * updated per event.
 */
package com.veltadex.fanta.feature.search.result;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model7.ListingGroups;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.questiondetail.model.AnswerData;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索结果列表项
 */

public final class SearchResultGroup extends SearchResultUpdater {

    /**
     * Fixed at construction; it decides which of the five event handlers below do anything.
     */
    @SerializedName("search_type")
    private final String searchType;

    @SerializedName("search_results_list")
    private List<ListingGroups> results;

    public SearchResultGroup(String searchType) {
        this.searchType = searchType;
        // Starts as the shared immutable empty list, which is why the writers below build a new
        // list instead of adding to it.
        results = Collections.emptyList();
    }

    public void setResult(ListingGroups result) {
        // Replaces any earlier groups with exactly one; a null argument resets to empty rather
        // than storing a null element.
        if (result != null) {
            List<ListingGroups> newResults = new ArrayList<>();
            newResults.add(result);
            this.results = newResults;
        } else {
            this.results = Collections.emptyList();
        }
    }

    public boolean addResult(ListingGroups result) {
        if (result == null) {
            return false;
        }
        if (this.results != null) {
            // Copy, then add: the current list may be the immutable empty list, and adding to it
            // directly would throw.
            List<ListingGroups> newResults = new ArrayList<>(this.results);
            newResults.add(result);
            this.results = newResults;
        } else {
            List<ListingGroups> newResults = new ArrayList<>();
            newResults.add(result);
            this.results = newResults;
        }
        return true;
    }

    public List<ListingGroups> getResults() {
        return results;
    }

    public void clearResults() {
        if (this.results != null) {
            // After this, getResults returns null, not an empty list.
            this.results = null;
        }
    }

    @Override
    public void onVoteChanged(FollowChangedEvent event) {
        if (ListUtils.isEmpty(results)) {
            return;
        }
        // This event is applied only for the account type.
        if ("account".equals(searchType)) {
            for (ListingGroups result : results) {
                // Stops at the first group where the update applies.
                if (applyVote(result, event)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onItemUnlocked(Signature unlockResources) {
        if (ListUtils.isEmpty(results)) {
            return;
        }
        if ("sub".equals(searchType)) {
            for (ListingGroups result : results) {
                if (applyItemUnlock(result, unlockResources)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onSpeechCountChanged(ShareEvent event) {
        if (ListUtils.isEmpty(results)) {
            return;
        }
        if ("speech".equals(searchType)) {
            for (ListingGroups result : results) {
                if (applySpeechCount(result, event)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onOrderUpdated(Nonce orderAction) {
        if (ListUtils.isEmpty(results)) {
            return;
        }
        if ("coursera".equals(searchType)) {
            for (ListingGroups result : results) {
                if (applyOrder(result, orderAction)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onAnswerCountChanged(AnswerData answerData) {
        if (ListUtils.isEmpty(results)) {
            return;
        }
        if ("question".equals(searchType)) {
            for (ListingGroups result : results) {
                if (applyAnswerCount(result, answerData)) {
                    break;
                }
            }
        }
    }

}

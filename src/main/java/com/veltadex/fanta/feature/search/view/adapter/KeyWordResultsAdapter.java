/*
 * Turns a SearchResultGroup into the item list of a search result adapter for one keyword. The
 * constructor stores the keyword and the group, sets an empty list, then calls loadItems.
 * loadItems walks each listing group in order and appends that group's items under the keyword,
 * with each group starting at the current list size.
 */
package com.veltadex.fanta.feature.search.view.adapter;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.search.result.SearchResultGroup;
import com.veltadex.fanta.feature.search.util.SearchResultUtil;
import com.veltadex.api.model7.ListingGroups;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KeyWordResultsAdapter extends SearchResultsAdapter {

    private final String keyWord;

    @NonNull
    private final SearchResultGroup searchResultGroup;

    public KeyWordResultsAdapter(String keyWord, @NonNull SearchResultGroup searchResultGroup) {
        super(false);
        this.keyWord = keyWord;
        this.searchResultGroup = searchResultGroup;
        this.items = Collections.emptyList();
        this.loadItems();
    }

    @Override
    protected void loadItems() {
        List<ResultItem> items = new ArrayList<>();
        List<ListingGroups> groups = this.searchResultGroup.getResults();
        if (!ListUtils.isEmpty(groups)) {
            for (ListingGroups group : groups) {
                // typeStart is the index where this group's first item will land. For example, if
                // the first group added 3 items, the second group starts at 3.
                int typeStart = items.size();
                this.appendItems(
                        items, this.keyWord,
                        SearchResultUtil.getItemsByType(group, this.keyWord),
                        typeStart, Integer.MAX_VALUE
                );
            }
        }
        // The list is built locally and assigned once at the end, so items never holds a
        // half-built list.
        this.items = items;
    }
}

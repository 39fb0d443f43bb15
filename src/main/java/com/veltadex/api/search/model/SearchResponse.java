/*
 * Full search response from the search endpoint: a list of typed result items and the total count
 * the server reports.
 */
package com.veltadex.api.search.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @SerializedName("items")
    private List<SearchResultItem> items;

    @SerializedName("total")
    private Integer total;

    public List<SearchResultItem> getItems() {
        return items;
    }

    public Integer getTotal() {
        return total;
    }
}

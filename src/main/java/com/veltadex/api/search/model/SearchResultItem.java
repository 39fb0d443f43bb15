/*
 * One entry in a search page or response, with an id and a type string.
 */
package com.veltadex.api.search.model;

import com.google.gson.annotations.SerializedName;

public class SearchResultItem {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}

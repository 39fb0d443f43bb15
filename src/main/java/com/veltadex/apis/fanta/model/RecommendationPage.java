/*
 * Reply of getAlbumTalks: a list of Recommendation items plus a total count; items is null, not
 * empty, when the key is missing.
 */
package com.veltadex.apis.fanta.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendationPage {

    @SerializedName("items")
    private List<Recommendation> items;

    @SerializedName("total")
    private Integer total;

    public List<Recommendation> getItems() {
        return items;
    }

    public Integer getTotal() {
        return total;
    }
}

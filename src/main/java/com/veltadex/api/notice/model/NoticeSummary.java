/*
 * Gson model of one category and its count, returned as a list by notices/summary.
 */
package com.veltadex.api.notice.model;

import com.google.gson.annotations.SerializedName;

public class NoticeSummary {

    @SerializedName("category")
    private String category;

    @SerializedName("count")
    private Integer count;

    public String getCategory() {
        return category;
    }

    public Integer getCount() {
        return count;
    }
}

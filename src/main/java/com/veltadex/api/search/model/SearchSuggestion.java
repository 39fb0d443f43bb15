/*
 * Search suggestion holding one content string to display.
 */
package com.veltadex.api.search.model;

import com.google.gson.annotations.SerializedName;

public class SearchSuggestion {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}

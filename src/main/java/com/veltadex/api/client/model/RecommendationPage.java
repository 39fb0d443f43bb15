/*
 * Holds only a source string; Gson drops every other key.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class RecommendationPage {

    @SerializedName("source")
    private String source;


    public String getSource() {
        return source;
    }
}

/*
 * Extends RecommendationItem with its own id and status strings, which Gson reads from the id and
 * status keys.
 */
package com.veltadex.api.qa.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.RecommendationItem;

public class QuestionRef extends RecommendationItem {

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}

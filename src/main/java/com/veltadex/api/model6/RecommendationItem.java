/*
 * Recommendation record read by Gson. Only the "recommendation" text has a getter; Gson fills the
 * question, respondent and library ids by reflection.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class RecommendationItem {

    @SerializedName("question_id")
    private String questionId;
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("recommendation")
    private String recommendation;
    @SerializedName("library_id")
    private String libraryId;

    public String getRecommendation() {
        return recommendation;
    }
}

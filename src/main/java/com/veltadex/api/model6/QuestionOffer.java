/*
 * Short question record read by Gson, with getters for id, content, offer and status. The asker
 * profile, respondent id, type and date fields are filled but have no getters. Offer is a boxed
 * Integer and is null when "offer" is missing.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class QuestionOffer {

    @SerializedName("id")
    private String id;
    @SerializedName("asker")
    private UserProfile asker;
    @SerializedName("content")
    private String content;
    @SerializedName("offer")
    private Integer offer;
    @SerializedName("status")
    private String status;
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("type")
    private String type;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public Integer getOffer() {
        return offer;
    }

    public String getStatus() {
        return status;
    }
}

/*
 * Compact question record read by Gson, with the asker and respondent as UserProfile objects and
 * both raw and formatted update dates. Its getters cover status, offer, respondent, content and
 * id; the other keys are filled but have no getters. Offer and the count fields are boxed, so they
 * read as null rather than 0 when the response leaves them out.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class QuestionSummary {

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
    @SerializedName("respondent")
    private UserProfile respondent;
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("images_count")
    private Integer imagesCount;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("format_date_updated")
    private String formatDateUpdated;
    @SerializedName("is_all_free")
    private Boolean isAllFree;
    @SerializedName("listenings_count")
    private Integer listeningsCount;
    @SerializedName("visitor_count")
    private Integer visitorCount;
    @SerializedName("type")
    private String type;
    @SerializedName("date_created")
    private String dateCreated;

    public String getStatus() {
        return status;
    }

    public Integer getOffer() {
        return offer;
    }

    public UserProfile getRespondent() {
        return respondent;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}

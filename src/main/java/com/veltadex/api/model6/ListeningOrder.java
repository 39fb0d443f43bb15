/*
 * Listening order from a JSON response, filled by Gson and read through a few getters. The asker
 * and respondent arrive as UserProfile objects and the answer as a LikingsInfo object, each parsed
 * by Gson in turn. Boxed numbers and flags stay null when their key is absent.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ListeningOrder {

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
    /**
     * A count in seconds exactly as the server sent it; it is null when the key is missing, so
     * check for null before unboxing.
     */
    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;
    @SerializedName("respondent")
    private UserProfile respondent;
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("is_free_in_30mins")
    private Boolean isFreeIn30mins;
    @SerializedName("free_type")
    private String freeType;
    @SerializedName("listenings_count")
    private Integer listeningsCount;
    @SerializedName("visitor_count")
    private Integer visitorCount;
    /**
     * Date text already formatted by the server, kept apart from the "date_created" string, which
     * has no getter.
     */
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("type")
    private String type;
    @SerializedName("answer")
    private LikingsInfo answer;
    @SerializedName("is_free")
    private Boolean isFree;

    public LikingsInfo getAnswer() {
        return answer;
    }

    public String getContent() {
        return content;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    public Integer getRemainingSeconds() {
        return remainingSeconds;
    }

    public UserProfile getRespondent() {
        return respondent;
    }
}

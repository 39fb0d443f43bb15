/*
 * Gson target for a speech entry nested in RecommendItem, SpeechTagItem and TagSpeechItem. It uses
 * the same JSON keys as AlbumItem except is_participant and progress, and its dates stay unparsed
 * strings.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

public class Speech {

    @SerializedName("date_end")
    private String endDate;
    @SerializedName("date_last_replied")
    private String lastRepliedDate;
    @SerializedName("date_promotion_end")
    private String promotionEndDate;
    @SerializedName("date_promotion_start")
    private String promotionStartDate;
    @SerializedName("date_start")
    private String startDate;
    @SerializedName("food_duration")
    private Integer foodDuration;
    @SerializedName("format_date_last_replied")
    private String formattedLastRepliedDate;
    @SerializedName("icon")
    private String icon;
    @SerializedName("id")
    private String id;
    @SerializedName("is_new")
    private Boolean isNew;
    @SerializedName("participants_count")
    private Integer participantsCount;
    @SerializedName("price")
    private Integer price;
    @SerializedName("promotion_type")
    private String promotionType;
    @SerializedName("replies_count")
    private Integer repliesCount;
    @SerializedName("respondent")
    private Expert respondent;
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("status")
    private String status;
    @SerializedName("title")
    private String title;

    public Speech() {
    }

    public Integer getFoodDuration() {
        return foodDuration;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads the isNew field. Returns null, not false, when is_new is absent, so compare it with
     * Boolean.TRUE instead of unboxing.
     */
    public Boolean getNew() {
        return isNew;
    }

    /**
     * A null count means the key was missing, not that nobody took part.
     */
    public Integer getParticipantsCount() {
        return participantsCount;
    }

    public String getPromotionType() {
        return promotionType;
    }

    /**
     * Null when the JSON has no respondent object; callers that read its nickname must check for
     * null first.
     */
    public Expert getRespondent() {
        return respondent;
    }

    public String getTitle() {
        return title;
    }

}

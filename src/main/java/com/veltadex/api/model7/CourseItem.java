/*
 * Describes one course entry in a list, decoded from JSON by Gson into fields named after
 * snake_case keys. Besides the getters, participantsCount has a setter, so callers can overwrite
 * the decoded count after parsing; every other field keeps what the payload held.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseItem {
    /**
     * The date fields keep the raw strings from the payload; no parsing or formatting happens in
     * this class.
     */
    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_last_replied")
    private String dateLastReplied;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("format_date_last_replied")
    private String formatDateLastReplied;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    /**
     * This is a boxed Boolean, so getIsNew returns null when is_new is absent. Callers that unbox
     * it must guard against null.
     */
    @SerializedName("is_new")
    private Boolean isNew;

    @SerializedName("participants_count")
    private Integer participantsCount;

    @SerializedName("promotion_type")
    private String promotionType;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("respondent")
    private AccountSummary respondent;

    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("tags")
    private List<Tag> tags;

    @SerializedName("title")
    private String title;

    @SerializedName("price")
    private Integer price;

    @SerializedName("food_duration")
    private String foodDuration;

    public String getFoodDuration() {
        return foodDuration;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public Integer getParticipantsCount() {
        return participantsCount;
    }

    /**
     * This replaces the decoded value; passing null makes getParticipantsCount return null.
     */
    public void setParticipantsCount(Integer participantsCount) {
        this.participantsCount = participantsCount;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public AccountSummary getRespondent() {
        return respondent;
    }

    public String getTitle() {
        return title;
    }

}

/*
 * Gson model for a speech in the caller's own list, read from self/speeches. Date fields stay the
 * raw strings from the JSON, and format_date_last_replied is a separate string sent by the server,
 * not derived here. Missing keys leave fields null, so boxed numbers need a null check before
 * unboxing.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelfSpeech {

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_last_replied")
    private String dateLastReplied;

    @SerializedName("date_promotion_end")
    private String datePromotionEnd;

    @SerializedName("date_promotion_start")
    private String datePromotionStart;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("format_date_last_replied")
    private String formatDateLastReplied;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    @SerializedName("income")
    private Integer income;

    @SerializedName("is_new")
    private Boolean isNew;

    @SerializedName("participants_count")
    private Integer participantsCount;

    @SerializedName("promotion_type")
    private String promotionType;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("respondent")
    private User respondent;

    /**
     * The nested respondent object and this numeric id are filled independently from the JSON.
     */
    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("status")
    private String status;

    /**
     * Parsed with the Tag model from this package.
     */
    @SerializedName("tags")
    private List<Tag> tags;

    @SerializedName("title")
    private String title;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public Integer getIncome() {
        return income;
    }

    public Integer getParticipantsCount() {
        return participantsCount;
    }

    public User getRespondent() {
        return respondent;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Read-only Gson model of a promotion: fields are filled from JSON, and a subset is exposed
 * through getters (id, the participation and receipt flags, the participant count, price,
 * respondent and title). Dates are kept as raw strings, so no parsing or time-zone handling
 * happens here.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推广
 */

public class Promotion {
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

    /**
     * Held independently of date_last_replied; nothing in this class derives one value from the
     * other.
     */
    @SerializedName("format_date_last_replied")
    private String formatDateLastReplied;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    @SerializedName("is_new")
    private Boolean isNew;

    @SerializedName("is_participant")
    private Boolean isParticipant;

    /**
     * These getters keep the is prefix (getIsParticipant, getIsReceived) and return boxed Booleans
     * that are null when the key is absent.
     */
    public Boolean getIsParticipant() {
        return isParticipant;
    }

    @SerializedName("is_received")
    private Boolean isReceived;

    public Boolean getIsReceived() {
        return isReceived;
    }

    @SerializedName("participants_count")
    private Integer participantsCount;

    public Integer getParticipantsCount() {
        return participantsCount;
    }

    /**
     * Boxed Integer, so a missing price reads as null, not zero.
     */
    @SerializedName("price")
    private Integer price;

    public Integer getPrice() {
        return price;
    }

    @SerializedName("promotion_type")
    private String promotionType;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("respondent")
    private User respondent;

    public User getRespondent() {
        return respondent;
    }

    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("status")
    private String status;

    @SerializedName("tags")
    private List<Tag> tags;

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}

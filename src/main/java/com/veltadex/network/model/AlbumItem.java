/*
 * Gson target for one entry in an album's items list. Dates arrive as strings and are not parsed
 * here. The respondent key is read into a nested Expert.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

public class AlbumItem {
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
    /**
     * Unlike the other fields, progress has a setter, so code can overwrite the parsed value after
     * deserialization.
     */
    @SerializedName("progress")
    private Integer progress;

    /**
     * Accepts null, which makes getProgress return null as if the key had been missing.
     */
    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getProgress() {
        return progress;
    }

    /**
     * The SpeechTagItem and the annotation, not the field name isNew, decide the JSON key, which
     * is is_new.
     */
    @SerializedName("is_new")
    private Boolean isNew;
    @SerializedName("is_participant")
    private Boolean participant;
    @SerializedName("participants_count")
    private Integer participantsCount;
    @SerializedName("price")
    private Integer price;
    @SerializedName("promotion_type")
    private String promotionType;
    @SerializedName("replies_count")
    private Integer repliesCount;
    /**
     * Holds the full nested object, while respondent_id is a separate number read from its own
     * key.
     */
    @SerializedName("respondent")
    private Expert respondent;
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("status")
    private String status;
    @SerializedName("title")
    private String title;

    public AlbumItem() {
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

    public Expert getRespondent() {
        return respondent;
    }

    public String getTitle() {
        return title;
    }

}

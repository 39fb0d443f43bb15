/*
 * Gson model for a speech in list responses, extending the speech model from the speech package.
 * It declares its own id, title, icon, tags and other fields with their own annotations. Gson
 * throws when a class and its superclass map the same JSON key, so the keys here must stay
 * distinct from the parent's. Missing keys leave fields null, including the boxed numbers and the
 * isNew flag.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.speech.model.SpeechAuthor;
import com.veltadex.api.speech.model.SpeechInfo;
import com.veltadex.api.speech.model.SpeechTag;

import java.util.List;

public class Speech extends com.veltadex.api.speech.model.Speech {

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

    @SerializedName("food_duration")
    private Integer foodDuration;

    @SerializedName("format_date_last_replied")
    private String formatDateLastReplied;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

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

    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;

    @SerializedName("author")
    private SpeechAuthor author;

    @SerializedName("info")
    private SpeechInfo info;

    /**
     * Tags use the speech package's SpeechTag model, unlike the Tag lists in the sibling models.
     */
    @SerializedName("tags")
    private List<SpeechTag> tags;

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
     * isNew and getIsNew both return this same boxed flag, which may be null.
     */
    public Boolean isNew() {
        return isNew;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public User getRespondent() {
        return respondent;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    /**
     * Along with setInfo and setTags, lets callers replace author, info and tags after parsing;
     * the other fields here have no setters.
     */
    public void setAuthor(SpeechAuthor author) {
        this.author = author;
    }

    public void setInfo(SpeechInfo info) {
        this.info = info;
    }

    public void setTags(List<SpeechTag> tags) {
        this.tags = tags;
    }
}

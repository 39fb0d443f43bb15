package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model4.User;

import java.util.List;

public class Speech {

    @SerializedName("author")
    private SpeechAuthor author;

    @SerializedName("food_duration")
    private Integer foodDuration;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    @SerializedName("info")
    private SpeechInfo info;

    @SerializedName("is_new")
    private Boolean isNew;

    @SerializedName("promotion_type")
    private String promotionType;

    @SerializedName("respondent")
    private User respondent;

    @SerializedName("tags")
    private List<SpeechTag> tags;

    @SerializedName("title")
    private String title;

    public SpeechAuthor getAuthor() {
        return author;
    }

    public void setAuthor(SpeechAuthor author) {
        this.author = author;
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

    public SpeechInfo getInfo() {
        return info;
    }

    public void setInfo(SpeechInfo info) {
        this.info = info;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public User getRespondent() {
        return respondent;
    }

    public List<SpeechTag> getTags() {
        return tags;
    }

    public void setTags(List<SpeechTag> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }
}

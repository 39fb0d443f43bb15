/*
 * Gson model of an answer, holding its text, voice and audio fields plus like state and counts.
 * Most of these fields have setters, so a parsed answer can be updated in place. Integer and
 * Boolean fields stay null when their key is absent, so callers must check for null before
 * unboxing. A second group of fields (name, domain, code, level, is_supported) can only be read.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName("content")
    private String content;
    @SerializedName("id")
    private String id;
    @SerializedName("voice_id")
    private String voiceId;
    @SerializedName("likings_count")
    private Integer likingsCount;
    @SerializedName("is_liked")
    private Boolean isLiked;
    @SerializedName("duration")
    private Integer duration;
    @SerializedName("date_updated")
    private String dateUpdated;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * isLiked and getIsLiked both read the same field, and setLiked and setIsLiked both write it.
     */
    public Boolean isLiked() {
        return isLiked;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    @SerializedName("audio_url")
    private String audioUrl;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Read-only block. These fields have getters but no setters, so they change only through
     * parsing.
     */
    @SerializedName("is_supported")
    private Boolean isSupported;

    @SerializedName("name")
    private String name;

    @SerializedName("domain")
    private String domain;

    @SerializedName("code")
    private String code;

    @SerializedName("level")
    private Integer level;

    public Boolean isSupported() {
        return isSupported;
    }

    /**
     * Alias of getLikingsCount; both return the likings_count value.
     */
    public Integer getLikesCount() {
        return likingsCount;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public Integer getLevel() {
        return level;
    }
}

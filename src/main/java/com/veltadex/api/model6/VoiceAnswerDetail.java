/*
 * Full view of one voice answer as parsed by Gson. It holds answer text and audio references, raw
 * and formatted timestamps, counters for likes, listens and supports, and per-viewer flags, plus
 * name, domain, token, short code and level keys. Several fields have more than one getter
 * returning the same value. Setters for likes, listens, liked state and is_free let a screen patch
 * the parsed object locally without parsing it again.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class VoiceAnswerDetail {
    @SerializedName("id")
    private String id;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    /**
     * Returned by both getLikingsCount and getLikesCount, so setLikingsCount changes what both of
     * them report.
     */
    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("type")
    private String type;

    /**
     * Also returned by getText, so getContent and getText cannot disagree.
     */
    @SerializedName("content")
    private String content;

    @SerializedName("content_length")
    private Integer contentLength;

    @SerializedName("status")
    private String status;

    /**
     * Read through getEnableReanswer and getIsEnableReanswer, which return this same field.
     */
    @SerializedName("is_enable_reanswer")
    private Boolean isEnableReanswer;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("free_key")
    private String freeKey;

    @SerializedName("voice")
    private String voice;

    @SerializedName("voice_obj")
    private ReviewedMedia voiceObj;

    @SerializedName("voice_id")
    private String voiceId;

    /**
     * Read by getLiked, getIsLiked and isLiked, which all return this one field, and written by
     * setLiked. As a boxed Boolean it is null when is_liked was absent, and unboxing it in a
     * condition such as if (isLiked()) then throws NullPointerException.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_reanswered")
    private Boolean isReanswered;

    public String getContent() {
        return content;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public Boolean getEnableReanswer() {
        return isEnableReanswer;
    }

    public Boolean getLiked() {
        return isLiked;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public Boolean getReanswered() {
        return isReanswered;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoiceId() {
        return voiceId;
    }

    /**
     * Fields declared below the methods are mapped by Gson exactly like those above; position in
     * the class does not matter.
     */
    @SerializedName("is_supported")
    private Boolean isSupported;

    @SerializedName("supportings_count")
    private Integer supportingsCount;

    /**
     * setListeningsCount overwrites this value in place. For example, after replacing 10 with 11,
     * getListeningsCount returns 11 until the object is parsed again.
     */
    @SerializedName("listenings_count")
    private Integer listeningsCount;

    @SerializedName("name")
    private String name;

    @SerializedName("domain")
    private String domain;

    @SerializedName("token")
    private String token;

    @SerializedName("short_code")
    private String shortCode;

    @SerializedName("level")
    private Integer level;

    public Boolean getIsLiked() {
        return isLiked;
    }

    public Boolean isLiked() {
        return isLiked;
    }

    public Boolean getIsEnableReanswer() {
        return isEnableReanswer;
    }

    public Boolean getIsSupported() {
        return isSupported;
    }

    public Integer getSupportingsCount() {
        return supportingsCount;
    }

    /**
     * isFree can be overwritten here after parsing; the new value replaces whatever is_free held
     * in the JSON.
     */
    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    public String getText() {
        return content;
    }

    public Integer getLikesCount() {
        return likingsCount;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getToken() {
        return token;
    }

    public String getShortCode() {
        return shortCode;
    }

    public Integer getLevel() {
        return level;
    }
}

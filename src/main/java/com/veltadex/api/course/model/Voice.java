/*
 * Gson model of a reply held in Activity2's answer field. Setters for the liked flag and liking
 * count let callers change both in place, and they must keep the two consistent themselves.
 * Content, duration, dates, type and voice id have no accessors.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

/**
 * 回答
 */
public class Voice {

    @SerializedName("content")
    private String content;

    @SerializedName("content_length")
    private Integer contentLength;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("id")
    private String id;

    /**
     * Boxed Boolean read by getLiked. Null when is_liked is absent.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;

    /**
     * Not tied to isLiked. setLiked does not change this count.
     */
    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("type")
    private String type;

    @SerializedName("voice_id")
    private String voiceId;

    public String getId() {
        return id;
    }

    public Boolean getLiked() {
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
}

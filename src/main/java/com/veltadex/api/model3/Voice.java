/*
 * List item of ReplyService.listReplies, describing one reply with its author, text, audio
 * address, duration and like and listen counters. Gson fills it. Setters exist only for isLiked,
 * likingsCount and listeningsCount, and they change just the in-memory object.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class Voice {

    @SerializedName("account")
    private User account;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    /**
     * Boxed; it is null when absent.
     */
    @SerializedName("duration")
    private Integer duration;

    /**
     * Formatted creation text that no getter exposes; getDateCreated returns the raw value.
     */
    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("id")
    private String id;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_listened")
    private Boolean isListened;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("listenings_count")
    private Integer listeningsCount;

    @SerializedName("status")
    private String status;

    @SerializedName("voice_url")
    private String voiceUrl;

    public User getAccount() {
        return account;
    }

    public String getContent() {
        return content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    /**
     * This flag is independent of likingsCount, so changing one does not update the other.
     */
    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    /**
     * Replaces the count wholesale. To record one more like, read getLikingsCount, treat null as 0
     * and pass the sum, so 4 becomes 5.
     */
    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    /**
     * Also a full replacement, so it follows the same read-and-add pattern as likingsCount.
     */
    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    public String getStatus() {
        return status;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

}

/*
 * Answer with audio, text and like state, parsed by Gson; only the like flag and the count have
 * setters.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AnswerDetail {

    @SerializedName("audio_url")
    private String audioUrl;

    @SerializedName("id")
    private String id;

    @SerializedName("is_liked")
    private boolean isLiked;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("text")
    private String text;


    public String getAudioUrl() {
        return audioUrl;
    }

    public String getId() {
        return id;
    }

    public boolean getIsLiked() {
        return isLiked;
    }

    /**
     * Changes the local flag only; setLikingsCount is separate, so going from liked with 3 likes
     * to unliked with 2 takes both calls.
     */
    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public String getText() {
        return text;
    }
}

/*
 * Full speech page data that SpeechService.getSpeech parses from speeches/{id}, nesting a
 * SpeechAuthor and a VoiceInfo beside access flags, counts and an update string. Only author and
 * id can be replaced after parsing; every other field has a getter alone. getSpeechDetail reads
 * the same path into the smaller SpeechDetail2.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.VoiceInfo;

public class SpeechDetail {

    @SerializedName("author")
    private SpeechAuthor author;

    /**
     * Flags are boxed Booleans: a missing key reads as null, and unboxing it, as in if
     * (getAvailable()), throws a NullPointerException.
     */
    @SerializedName("available")
    private Boolean available;

    @SerializedName("comment_count")
    private Integer commentCount;

    @SerializedName("count")
    private Integer count;

    /**
     * id and speechId come from the separate keys id and speech_id; nothing in this class keeps
     * them equal.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("is_author")
    private Boolean isAuthor;

    @SerializedName("is_joined")
    private Boolean isJoined;

    @SerializedName("is_purchased")
    private Boolean isPurchased;

    @SerializedName("speech_id")
    private String speechId;

    @SerializedName("title")
    private String title;

    @SerializedName("update")
    private String update;

    @SerializedName("voice")
    private VoiceInfo voice;

    public SpeechAuthor getAuthor() {
        return author;
    }

    public void setAuthor(SpeechAuthor author) {
        this.author = author;
    }

    public Boolean getAvailable() {
        return available;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public Integer getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsAuthor() {
        return isAuthor;
    }

    public Boolean getIsJoined() {
        return isJoined;
    }

    public Boolean getIsPurchased() {
        return isPurchased;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate() {
        return update;
    }

    public VoiceInfo getVoice() {
        return voice;
    }
}

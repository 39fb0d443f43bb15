/*
 * Audio program data nested in a SpeechEpisode. Gson fills every field from the JSON key named in
 * its annotation, and the setters let the app overwrite duration, id and the bought, downloaded
 * and listened flags afterwards. Flags and counts are boxed, so a missing key gives null rather
 * than false or zero, and unboxing one unchecked throws a NullPointerException.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class ProgramInfo {

    /**
     * audioId and audioUrl have getters only, so they keep the values parsed from the response.
     */
    @SerializedName("audio_id")
    private String audioId;

    @SerializedName("audio_url")
    private String audioUrl;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("id")
    private String id;

    @SerializedName("is_bought")
    private Boolean isBought;

    @SerializedName("is_downloaded")
    private Boolean isDownloaded;

    @SerializedName("is_listened")
    private Boolean isListened;

    /**
     * isPraised and praiseCount have no setters, so code outside this class can only read them.
     */
    @SerializedName("is_praised")
    private Boolean isPraised;

    @SerializedName("praise_count")
    private Integer praiseCount;

    public String getAudioId() {
        return audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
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

    public Boolean getIsBought() {
        return isBought;
    }

    public void setIsBought(Boolean isBought) {
        this.isBought = isBought;
    }

    public Boolean getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(Boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public Boolean getIsListened() {
        return isListened;
    }

    public void setIsListened(Boolean isListened) {
        this.isListened = isListened;
    }

    public Boolean getIsPraised() {
        return isPraised;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }
}

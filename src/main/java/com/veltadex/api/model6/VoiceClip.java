/*
 * Voice clip as parsed from JSON, with getters for duration and voiceId. Its content, status and
 * voice fields are filled by Gson but not exposed here.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class VoiceClip {
    @SerializedName("content")
    private String content;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("status")
    private String status;

    @SerializedName("voice")
    private String voice;

    @SerializedName("voice_id")
    private String voiceId;

    public Integer getDuration() {
        return duration;
    }

    public String getVoiceId() {
        return voiceId;
    }
}

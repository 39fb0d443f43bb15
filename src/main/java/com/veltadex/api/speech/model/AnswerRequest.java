/*
 * Request body for posting an answer, filled only through setters; Gson writes duration, voice_id
 * and voice_url, and any field never set stays null.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class AnswerRequest {

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("voice_id")
    private String voiceId;

    @SerializedName("voice_url")
    private String voiceUrl;

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}

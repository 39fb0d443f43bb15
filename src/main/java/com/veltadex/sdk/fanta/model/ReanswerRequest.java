/*
 * Write-only Gson body for QuestionSupportApi.updateVoiceAnswer. It has the same duration,
 * voice_key and voice_url keys as AnswerRequest but is a separate type.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class ReanswerRequest {

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("voice_key")
    private String voiceKey;

    @SerializedName("voice_url")
    private String voiceUrl;

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setVoiceKey(String voiceKey) {
        this.voiceKey = voiceKey;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}

/*
 * Gson model of a reply's voice: duration, plus the voice_url key mapped to voiceUrl. Both are
 * null when missing.
 */
package com.veltadex.mentor.fantatalk.model;

import com.google.gson.annotations.SerializedName;

public class ReplyWithAccount {

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("voice_url")
    private String voiceUrl;

    public Integer getDuration() {
        return duration;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}

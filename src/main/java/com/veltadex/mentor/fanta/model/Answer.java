/*
 * Gson model of an answer's duration, is_free flag and voice. The fields are boxed and stay null
 * for missing keys, so check them before unboxing.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("voice")
    private String voice;

    public Integer getDuration() {
        return duration;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public String getVoice() {
        return voice;
    }
}

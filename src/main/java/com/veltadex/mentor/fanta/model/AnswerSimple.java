/*
 * Gson model of an answer reduced to duration and voice, both null when absent;
 * QuestionDiscussionWithAnswer embeds it.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AnswerSimple {

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("voice")
    private String voice;

    public Integer getDuration() {
        return duration;
    }

    public String getVoice() {
        return voice;
    }
}

/*
 * Gson model of a question whose nested answer is the full Answer (duration, is_free, voice), plus
 * its own is_free and type; missing keys give null.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class QuestionWithAnswer {

    @SerializedName("answer")
    private Answer answer;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("type")
    private String type;

    public Answer getAnswer() {
        return answer;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public String getType() {
        return type;
    }
}

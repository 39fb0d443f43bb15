/*
 * Result of postAnswer: Gson fills the answer text and the answer_id string, and each is null when
 * its key is absent.
 */
package com.veltadex.api.community.model;

import com.google.gson.annotations.SerializedName;

public class AnswerResponse {

    @SerializedName("answer")
    private String answer;

    @SerializedName("answer_id")
    private String answerId;


    public String getAnswer() {
        return answer;
    }

    public String getAnswerId() {
        return answerId;
    }
}

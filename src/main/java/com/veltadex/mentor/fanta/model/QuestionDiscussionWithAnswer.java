/*
 * Gson model wrapping one nested answer object, parsed as an AnswerSimple; it is null if the key
 * is absent.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class QuestionDiscussionWithAnswer {

    @SerializedName("answer")
    private AnswerSimple answer;

    public AnswerSimple getAnswer() {
        return answer;
    }
}

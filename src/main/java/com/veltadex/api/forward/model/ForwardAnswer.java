/*
 * Gson model of a forwarded answer. It holds the answer's id, the id of the question it answers,
 * and an AnswerContent with the text. content is null when its key is absent.
 */
package com.veltadex.api.forward.model;

import com.google.gson.annotations.SerializedName;

public class ForwardAnswer {

    @SerializedName("content")
    private AnswerContent content;

    @SerializedName("id")
    private String id;

    @SerializedName("question_id")
    private String questionId;


    public AnswerContent getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getQuestionId() {
        return questionId;
    }
}

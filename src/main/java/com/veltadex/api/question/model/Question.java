/*
 * Gson model of a question with its id, a date_updated string and a nested answer object.
 */
package com.veltadex.api.question.model;

import com.google.gson.annotations.SerializedName;

public class Question {

    /**
     * Null when the response has no answer key; otherwise Gson builds a QuestionAnswer.
     */
    @SerializedName("answer")
    private QuestionAnswer answer;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("id")
    private String id;

    public QuestionAnswer getAnswer() {
        return answer;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public String getId() {
        return id;
    }
}

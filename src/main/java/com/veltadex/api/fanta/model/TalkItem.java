/*
 * Gson model that pairs a question id with a nested answer object whose only field is its id.
 * getAnswer returns null when "answer" is missing from the JSON.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class TalkItem {

    @SerializedName("answer")
    private Answer answer;

    @SerializedName("question_id")
    private String questionId;


    public Answer getAnswer() {
        return answer;
    }

    public String getQuestionId() {
        return questionId;
    }

    public static class Answer {

        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }

    }
}

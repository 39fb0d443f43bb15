package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class QuestionDiscussionWithAnswer {

    @SerializedName("answer")
    private Answer answer;

    public Answer getAnswer() {
        return answer;
    }
}

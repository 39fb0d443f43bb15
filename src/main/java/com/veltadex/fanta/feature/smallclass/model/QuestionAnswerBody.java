/*
 * Gson-mapped pair of a question id and an answer text under the question_id and answer_content
 * keys. Both fields start null and are set only through the setters.
 */
package com.veltadex.fanta.feature.smallclass.model;

import com.google.gson.annotations.SerializedName;

/**
 * @description: 问题-回答
 */

public final class QuestionAnswerBody {
    @SerializedName("question_id")
    private String questionId;

    @SerializedName("answer_content")
    private String answerContent;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getAnswerContent() {
        return answerContent;
    }
}

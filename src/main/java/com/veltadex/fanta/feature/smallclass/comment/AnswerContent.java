/*
 * Holds one answer text mapped by Gson to the answer_content key; clear sets it back to null so
 * one instance can be reused for the next answer.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import com.google.gson.annotations.SerializedName;

/**
 * @description: 问题-回答
 */

public final class AnswerContent {

    @SerializedName("answer_content")
    private String answerContent;

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void clear() {
        answerContent = null;
    }

}

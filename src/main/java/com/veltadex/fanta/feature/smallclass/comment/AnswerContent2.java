/*
 * Holds one answer text that Gson reads from the answer_content key; the setter and getter work on
 * the text, and clear resets it to null.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import com.google.gson.annotations.SerializedName;

public final class AnswerContent2 {

    @SerializedName("answer_content")
    private String answerContent;

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getAnswerContent() {
        return this.answerContent;
    }

    public void clear() {
        this.answerContent = null;
    }
}

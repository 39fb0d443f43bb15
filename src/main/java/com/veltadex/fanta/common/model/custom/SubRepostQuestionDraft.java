/*
 * Gson model for a repost draft holding a question id and the repost text; both are plain nullable
 * strings with no checks, and the JSON keys are questionId and repostContent.
 */
package com.veltadex.fanta.common.model.custom;

import com.google.gson.annotations.SerializedName;

/**
 * 发送草稿之转发提问
 */
public final class SubRepostQuestionDraft {

    @SerializedName("questionId")
    private String questionId;

    @SerializedName("repostContent")
    private String repostContent;

    public String getRepostContent() {
        return repostContent;
    }

    public void setRepostContent(String repostContent) {
        this.repostContent = repostContent;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

}

/*
 * Holds a draft repost of a question: the question id and the repost text, with plain getters and
 * setters and no validation.
 */
package com.veltadex.fanta.model;

public final class SubRepostQuestionDraft {

    private String repostContent;
    private String questionId;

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

/*
 * Mutable bean pairing an answer id with the answer text typed for it. Both are plain strings with
 * a getter and setter, and both are null until set.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 专栏回答草稿
 */
public class ColumnPublishAnswerDraft {

    private String answerId;
    private String answerContent;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
}

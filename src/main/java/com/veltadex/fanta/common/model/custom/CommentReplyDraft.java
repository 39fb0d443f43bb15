/*
 * Mutable bean holding an exerciseId and a reply content string. Each has a getter and setter, and
 * both are null until set.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 评论回复草稿
 */
public class CommentReplyDraft {

    private String exerciseId;
    private String replyContent;

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}

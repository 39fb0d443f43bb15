/*
 * Mutable bean for an unsent reply, made of a draft id, the headline id it belongs to and the
 * reply text. Each has a plain getter and setter and starts as null.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 头条评论回复草稿
 */
public class HeadlineDeatailCommentReplyDraft {

    private String draftId;
    private String headlineId;
    private String replyContent;

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public void setHeadlineId(String headlineId) {
        this.headlineId = headlineId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}

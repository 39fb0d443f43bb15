/*
 * Gson-mapped reply draft that carries the reply text and a draft id.
 */
package com.veltadex.fanta.feature.coursera.model;

import com.google.gson.annotations.SerializedName;

public final class CommentReplyDraft2 {

    @SerializedName("draftId")
    private String draftId;

    @SerializedName("replyContent")
    private String replyContent;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    /**
     * getContent/setContent and getTargetId/setTargetId are second names over replyContent and
     * draftId. A write through either pair shows up in the other.
     */
    public String getContent() {
        return replyContent;
    }

    public void setContent(String value) {
        this.replyContent = value;
    }

    public String getTargetId() {
        return draftId;
    }

    public void setTargetId(String value) {
        this.draftId = value;
    }
}

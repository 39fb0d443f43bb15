/*
 * Gson model for a reply draft that pairs a talk id with the reply text; the serialized keys match
 * the field names, so stored JSON uses talkId and replyContent.
 */
package com.veltadex.fanta.common.model.custom;

import com.google.gson.annotations.SerializedName;

/**
 * 发送草稿之回复干货
 */
public final class SubReplyTalkDraft {

    @SerializedName("talkId")
    private String talkId;

    @SerializedName("replyContent")
    private String replyContent;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

}

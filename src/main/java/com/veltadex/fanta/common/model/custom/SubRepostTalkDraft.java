/*
 * Gson model for a talk repost draft, shaped like the question repost draft but keyed by talkId
 * instead of questionId; both values are unchecked nullable strings.
 */
package com.veltadex.fanta.common.model.custom;

import com.google.gson.annotations.SerializedName;

/**
 * 发送草稿之转发干货
 */
public final class SubRepostTalkDraft {

    @SerializedName("talkId")
    private String talkId;

    @SerializedName("repostContent")
    private String repostContent;

    public String getRepostContent() {
        return repostContent;
    }

    public void setRepostContent(String repostContent) {
        this.repostContent = repostContent;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

}

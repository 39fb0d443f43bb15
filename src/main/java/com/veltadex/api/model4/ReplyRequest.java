/*
 * Request body for posting a reply, built with setters for the content, the receiver and the reply
 * id, then serialized by Gson.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 回复请求参数
 */

public class ReplyRequest {
    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
    /**
     * No setter exists for is_anonymous, so it stays null in instances built through this class.
     */
    @SerializedName("is_anonymous")
    private Boolean anonymous;

    @SerializedName("receiver_id")
    private Integer receiverId;

    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }
    @SerializedName("reply_id")
    private String replyId;

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
}

/*
 * Body that postReply sends, filled through setters; receiverId is an Integer, while the reply it
 * produces carries a String id.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class ReplyRequest {

    @SerializedName("content")
    private String content;

    @SerializedName("receiver_id")
    private Integer receiverId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }
}

/*
 * Request body for posting a reply, holding the text and the numeric id of the receiving account.
 */
package com.veltadex.api.content.model;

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

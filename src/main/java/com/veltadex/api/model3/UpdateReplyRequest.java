/*
 * Body for ReplyService.updateReply that carries only the new content text, set before sending.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class UpdateReplyRequest {

    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

}

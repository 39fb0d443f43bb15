/*
 * Body for ReplyService.createTxtReply, holding only the reply text under the content key.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class TxtReplyRequest {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}

/*
 * Response of modifyReply, giving the reply's id and content as the server returns them after the
 * edit.
 */
package com.veltadex.api.reply.model;

import com.google.gson.annotations.SerializedName;

public class ReplyModifyResult {

    @SerializedName("id")
    private String id;

    @SerializedName("content")
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}

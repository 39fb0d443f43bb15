/*
 * Response of createReply, createTxtReply, updateReply and acceptReply in ReplyService. Only
 * status has a getter; the other fields are set by parsing alone.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class Reply {

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    @SerializedName("voice_url")
    private String voiceUrl;

    public String getStatus() {
        return status;
    }

}

/*
 * Body for ReplyService.listenReply. It is filled through setters, and Gson writes it under the
 * source, uid and voice_id keys.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class ListenRequest {

    @SerializedName("source")
    private String source;

    @SerializedName("uid")
    private String uid;

    @SerializedName("voice_id")
    private String voiceId;

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
}

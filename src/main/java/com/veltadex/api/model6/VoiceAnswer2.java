/*
 * Gson model of an answer's content, id and status, each a string that stays null when the
 * response lacks its key.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class VoiceAnswer2 {

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}

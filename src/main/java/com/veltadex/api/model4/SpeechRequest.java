/*
 * Request body naming a speech by id together with a type string, set through setters and
 * serialized by Gson.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 说说请求参数
 */

public class SpeechRequest {
    @SerializedName("speech_id")
    private String speechId;

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }
    @SerializedName("type")
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}

package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechCodeRequest {

    @SerializedName("code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}

package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model4.Album;
import com.veltadex.api.model4.Speech2;

public class SpeechCoupon {

    @SerializedName("album")
    private Album album;

    @SerializedName("speech")
    private Speech2 speech;

    @SerializedName("type")
    private String type;

    public Album getAlbum() {
        return album;
    }

    public Speech2 getSpeech() {
        return speech;
    }

    public String getType() {
        return type;
    }
}

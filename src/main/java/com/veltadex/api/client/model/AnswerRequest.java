/*
 * Body for an answer upload: an audio key, a duration and a storage name, written through setters
 * for Gson.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class AnswerRequest {

    @SerializedName("audio_key")
    private String audioKey;

    /**
     * Primitive int, so a duration never set is serialized as 0 rather than omitted.
     */
    @SerializedName("duration")
    private int duration;

    @SerializedName("storage")
    private String storage;


    public void setAudioKey(String audioKey) {
        this.audioKey = audioKey;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }
}

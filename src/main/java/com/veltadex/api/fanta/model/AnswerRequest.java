/*
 * Outgoing answer upload description: setters fill audio, key, storage, the local and online URLs,
 * a clickable string and a duration, and Gson writes the fields under their snake_case keys.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AnswerRequest {

    @SerializedName("audio")
    private String audio;

    @SerializedName("clickable")
    private String clickable;

    /**
     * Integer, so if setDuration is never called it stays null, and Gson's default settings then
     * leave the key out rather than sending 0.
     */
    @SerializedName("duration")
    private Integer duration;

    @SerializedName("key")
    private String key;

    @SerializedName("local_url")
    private String localUrl;

    @SerializedName("online_url")
    private String onlineUrl;

    @SerializedName("storage")
    private String storage;


    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setClickable(String clickable) {
        this.clickable = clickable;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }
}

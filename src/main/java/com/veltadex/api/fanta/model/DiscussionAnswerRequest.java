/*
 * Request body for a discussion reply's audio: a duration, a key and a storage string.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class DiscussionAnswerRequest {

    /**
     * int, not Integer: an unset duration is sent as 0, never left out.
     */
    @SerializedName("duration")
    private int duration;

    @SerializedName("key")
    private String key;

    @SerializedName("storage")
    private String storage;


    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }
}

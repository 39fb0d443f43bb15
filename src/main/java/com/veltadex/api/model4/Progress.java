/*
 * Gson model pairing an id with an integer progress value, returned by the album and speech
 * progress endpoints.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class Progress {

    @SerializedName("id")
    private String id;

    @SerializedName("progress")
    private Integer progress;

    public String getId() {
        return id;
    }

    public Integer getProgress() {
        return progress;
    }
}

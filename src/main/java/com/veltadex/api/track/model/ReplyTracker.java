/*
 * Gson request body carrying only a text string, set before sending.
 */
package com.veltadex.api.track.model;

import com.google.gson.annotations.SerializedName;

public class ReplyTracker {

    @SerializedName("text")
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}

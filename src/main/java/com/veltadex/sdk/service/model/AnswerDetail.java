/*
 * Read-only Gson model of one answer, filled from the id and state JSON keys.
 */
package com.veltadex.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class AnswerDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("state")
    private int state;

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }
}

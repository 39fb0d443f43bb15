/*
 * Gson model of a tag with a primitive int id, so an absent id reads as 0; the setters let callers
 * build tags locally as well.
 */
package com.veltadex.sdk.speech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechTag {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

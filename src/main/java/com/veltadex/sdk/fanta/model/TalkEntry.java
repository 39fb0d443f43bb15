/*
 * Read-only Gson model of two descriptions, one for the answerer and one for the asker, each null
 * when its key is missing.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class TalkEntry {

    @SerializedName("answerer_description")
    private String answererDescription;

    @SerializedName("asker_description")
    private String askerDescription;

    public String getAnswererDescription() {
        return answererDescription;
    }

    public String getAskerDescription() {
        return askerDescription;
    }
}

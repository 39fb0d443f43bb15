/*
 * Holds one image url read from JSON; it is null if the key is absent.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class QuestionImage {

    @SerializedName("url")
    private String url;


    public String getUrl() {
        return url;
    }
}

/*
 * Read-only response holding a single url string, filled in by Gson.
 */
package com.veltadex.api.audio.model;

import com.google.gson.annotations.SerializedName;

public class AudioUrl {

    @SerializedName("url")
    private String url;


    public String getUrl() {
        return url;
    }
}

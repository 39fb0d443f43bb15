/*
 * Model of a lesson's audio. id and url are filled through setters and serialized by Gson under
 * the same names.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnAudio {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;


    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

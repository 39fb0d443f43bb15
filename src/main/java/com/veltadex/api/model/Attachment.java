/*
 * Gson model of a named attachment, with name and url read from the keys of the same names.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Attachment {

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

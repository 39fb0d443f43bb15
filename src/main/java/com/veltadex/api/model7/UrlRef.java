/*
 * Pairs an id with a url decoded from JSON; only the url is exposed.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class UrlRef {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}

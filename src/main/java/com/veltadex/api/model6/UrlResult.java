/*
 * Reads the "url" string of a JSON object; getUrl returns null if the key is absent.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class UrlResult {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}

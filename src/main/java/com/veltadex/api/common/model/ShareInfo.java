/*
 * Holds one url string that Gson reads from the url key.
 */
package com.veltadex.api.common.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {

    @SerializedName("url")
    private String url;


    public String getUrl() {
        return url;
    }
}

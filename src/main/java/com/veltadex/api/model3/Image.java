/*
 * Gson-mapped item that carries only an image address, read from the url key.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

}

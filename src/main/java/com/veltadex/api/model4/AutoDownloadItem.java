/*
 * Gson model holding only the id of one auto-download entry.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class AutoDownloadItem {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}

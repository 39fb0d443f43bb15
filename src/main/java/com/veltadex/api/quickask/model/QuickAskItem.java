/*
 * Gson model of a quick-ask item with id and content strings, left null when absent.
 */
package com.veltadex.api.quickask.model;

import com.google.gson.annotations.SerializedName;

public class QuickAskItem {

    @SerializedName("id")
    private String id;

    @SerializedName("content")
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Gson model of a recommended word with content, id and type strings, each null when missing from
 * the response.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class RecommendWord {

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}

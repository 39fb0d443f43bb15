/*
 * Gson model of a target with id, title and type strings; type is kept raw and is not checked
 * here.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class NoviceTarget {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}

/*
 * Gson-mapped answer read from a response, exposing its id and content through getters only, with
 * no setters.
 */
package com.veltadex.api.recourse.model;

import com.google.gson.annotations.SerializedName;

public class RecourseAnswer {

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

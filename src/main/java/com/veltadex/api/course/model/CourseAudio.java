/*
 * Write-only audio reference whose id and url are set through setters, for Gson to turn into JSON.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

public class CourseAudio {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;


    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Gson model shared by a lesson's audio, video and resource fields: an id and a url.
 */
package com.veltadex.openapi.fantaclassv1.model;

import com.google.gson.annotations.SerializedName;

public class LessonMedia {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}

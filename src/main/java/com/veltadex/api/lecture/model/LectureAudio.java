/*
 * Mutable Gson model of a lecture's audio clip, holding its id and url. The getters and setters
 * let it be built in code as well as parsed.
 */
package com.veltadex.api.lecture.model;

import com.google.gson.annotations.SerializedName;

public class LectureAudio {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Request body for posting a voice answer: the caller fills the duration and the local and online
 * URLs through setters, and Gson writes them under the snake_case keys shown.
 */
package com.veltadex.api.recourse.model;

import com.google.gson.annotations.SerializedName;

public class RecourseAnswerRequest {

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("local_url")
    private String localUrl;

    @SerializedName("online_url")
    private String onlineUrl;

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }
}

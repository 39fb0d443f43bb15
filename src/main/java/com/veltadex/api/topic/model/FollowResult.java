/*
 * Gson model for the followTopics reply; ok is null when the key is missing.
 */
package com.veltadex.api.topic.model;

import com.google.gson.annotations.SerializedName;

public class FollowResult {

    @SerializedName("ok")
    private Boolean ok;

    public Boolean getOk() {
        return ok;
    }
}

/*
 * Comment request body carrying content with a device id and platform string; built through
 * setters, and any field left unset stays null when postComment sends it.
 */
package com.veltadex.api.suggest.model;

import com.google.gson.annotations.SerializedName;

public class CommentBody {

    @SerializedName("content")
    private String content;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("platform")
    private String platform;

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}

/*
 * Gson model of a class with its id, the is_subscribed flag and nested settings; the Boolean flag
 * and the settings object stay null when their keys are missing.
 */
package com.veltadex.api.smallclass.model;

import com.google.gson.annotations.SerializedName;

public class ClassDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("settings")
    private ClassSettings settings;

    public String getId() {
        return id;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public ClassSettings getSettings() {
        return settings;
    }
}

/*
 * Request body that wraps a NotificationSettings object under the JSON key "settings".
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class SettingsRequest {
    @SerializedName("settings")
    private NotificationSettings settings;

    public void setSettings(NotificationSettings settings) {
        this.settings = settings;
    }
}

/*
 * Wraps a NotificationSettings object under the settings key; the only way to set it in code is
 * setSettings.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class SettingsWrapper {
    @SerializedName("settings")
    private NotificationSettings settings;

    public void setSettings(NotificationSettings settings) {
        this.settings = settings;
    }
}

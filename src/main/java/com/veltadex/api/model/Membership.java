/*
 * Models a membership read from JSON: an expiration date string, the remaining days, and the
 * notification settings that getSettings returns.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Membership {
    @SerializedName("date_expiration")
    private String dateExpiration;
    @SerializedName("remaining_days")
    private Integer remainingDays;
    @SerializedName("settings")
    private NotificationSettings settings;

    public NotificationSettings getSettings() {
        return settings;
    }
}

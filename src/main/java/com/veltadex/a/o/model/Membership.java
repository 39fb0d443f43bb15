/*
 * Read-only Gson model with two expiry strings, date_expiration and expired_at, kept as sent, a
 * boxed remainingDays that is null when absent, and a nested Settings.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class Membership {

    @SerializedName("date_expiration")
    private String dateExpiration;

    @SerializedName("expired_at")
    private String expiredAt;

    @SerializedName("remaining_days")
    private Integer remainingDays;

    @SerializedName("settings")
    private Settings settings;

    public String getDateExpiration() {
        return dateExpiration;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public Integer getRemainingDays() {
        return remainingDays;
    }

    public Settings getSettings() {
        return settings;
    }
}

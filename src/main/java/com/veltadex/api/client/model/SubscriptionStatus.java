/*
 * Single boxed flag: null when is_subscribed is missing, otherwise true or false.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionStatus {

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;


    public Boolean getIsSubscribed() {
        return isSubscribed;
    }
}

package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionStatus {

    @SerializedName("subscribed")
    private boolean subscribed;

    public boolean isSubscribed() {
        return subscribed;
    }
}

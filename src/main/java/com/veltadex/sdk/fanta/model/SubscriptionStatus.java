/*
 * Holds a boxed subscribed flag, so isSubscribed returns null when the key is absent.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionStatus {

    @SerializedName("subscribed")
    private Boolean subscribed;

    public Boolean isSubscribed() {
        return subscribed;
    }
}

/*
 * Reply of getSubscriptionStatus: one boxed Boolean, null when the value key is absent.
 */
package com.veltadex.apis.fanta.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionStatus {

    @SerializedName("value")
    private Boolean value;

    public Boolean getValue() {
        return value;
    }
}

/*
 * Wraps one Boolean that Gson reads from or writes to the JSON key is_subscribe.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class IsSubscribe {

    /**
     * Null when the key is absent, and unboxing that null throws a NullPointerException.
     */
    @SerializedName("is_subscribe")
    private Boolean isSubscribe;

    public Boolean getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(Boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

}

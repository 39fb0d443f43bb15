/*
 * Reply of getActiveApp; active is boxed, so a missing key reads as null.
 */
package com.veltadex.api.welfare.model;

import com.google.gson.annotations.SerializedName;

public class ActiveAppResponse {

    @SerializedName("active")
    private Boolean active;

    public Boolean getActive() {
        return active;
    }
}

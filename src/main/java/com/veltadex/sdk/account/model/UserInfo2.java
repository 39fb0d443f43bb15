/*
 * Gson model keeping only the user's id string.
 */
package com.veltadex.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo2 {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}

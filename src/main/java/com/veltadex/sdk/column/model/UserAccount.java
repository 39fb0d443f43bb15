/*
 * Read-only Gson model of an account's id and name.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class UserAccount {

    @SerializedName("id")
    private String id;

    /**
     * Filled from the nickname key, so getName returns the nickname.
     */
    @SerializedName("nickname")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

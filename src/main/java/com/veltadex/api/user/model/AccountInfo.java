/*
 * Gson model pairing a numeric account id with a name; each field is boxed and stays null when
 * absent.
 */
package com.veltadex.api.user.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("name")
    private String name;

    public Integer getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }
}

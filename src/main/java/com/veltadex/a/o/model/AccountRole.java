/*
 * Gson-mapped pair of an integer account id and a role string under account_id and role; it has
 * setters only, so code fills it rather than reading it.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class AccountRole {

    @SerializedName("account_id")
    private int accountId;

    @SerializedName("role")
    private String role;

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setRole(String role) {
        this.role = role;
    }
}

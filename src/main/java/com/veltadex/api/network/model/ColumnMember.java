/*
 * Holds one member of a column, with role and description, as Gson reads it from JSON. The nested
 * account is the only field that can be replaced after parsing.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class ColumnMember {
    @SerializedName("description")
    private String description;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("role")
    private String role;

    @SerializedName("account")
    private UserAccount account;

    @SerializedName("id")
    private String id;

    @SerializedName("column_id")
    private String columnId;

    public UserAccount getAccount() {
        return account;
    }

    public void setAccount(UserAccount account) {
        this.account = account;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Kept as the raw string from the role key; no set of allowed values is enforced here.
     */
    public String getRole() {
        return role;
    }
}

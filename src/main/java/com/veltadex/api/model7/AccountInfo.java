/*
 * Holds an account record that Gson decodes from JSON. Each field is a boxed or reference type, so
 * a key missing from the payload reads back as null.
 */
package com.veltadex.api.model7;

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

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    @SerializedName("type")
    private Integer type;

    public Integer getType() {
        return type;
    }
}

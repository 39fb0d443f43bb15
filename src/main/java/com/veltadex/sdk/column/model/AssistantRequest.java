/*
 * Write-only Gson request body for an assistant entry, whose fields are set one by one and
 * serialized under the annotated keys.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class AssistantRequest {

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("role")
    private String role;

    @SerializedName("type")
    private String type;

    /**
     * An int, so user_id is always written, as 0 if setUserId is never called. Under Gson's
     * default settings, a null accountId, role or type is left out.
     */
    @SerializedName("user_id")
    private int userId;

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

/*
 * Write-only Gson body for adding a column member; an unset role is sent as 0 because an int field
 * cannot be null.
 */
package com.veltadex.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class AssistantRequest {

    @SerializedName("role")
    private int role;

    @SerializedName("type")
    private String type;

    public void setRole(int role) {
        this.role = role;
    }

    public void setType(String type) {
        this.type = type;
    }
}

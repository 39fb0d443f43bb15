/*
 * Body for setRole, carrying the role and user_id values that Gson writes under those JSON keys.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class RoleRequest {

    @SerializedName("role")
    private String role;

    @SerializedName("user_id")
    private String userId;


    public void setRole(String role) {
        this.role = role;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

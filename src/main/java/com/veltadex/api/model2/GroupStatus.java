/*
 * Gson-mapped group status with id, expiry flag, seconds left, member count and status text; Gson
 * fills the private fields by reflection.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class GroupStatus {
    @SerializedName("id")
    private String id;
    @SerializedName("is_expired")
    private Boolean isExpired;
    @SerializedName("left_seconds")
    private Integer leftSeconds;
    @SerializedName("member_count")
    private Integer memberCount;
    @SerializedName("status")
    private String status;
}

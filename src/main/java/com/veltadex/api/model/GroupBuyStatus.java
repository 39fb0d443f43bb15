/*
 * Holds a group-buy status read from JSON: an id, the seconds left, the member count, an expired
 * flag and a status string.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class GroupBuyStatus {
    @SerializedName("id")
    private String id;
    @SerializedName("left_seconds")
    private Integer leftSeconds;
    @SerializedName("member_count")
    private Integer memberCount;
    @SerializedName("is_expired")
    private Boolean expired;
    @SerializedName("status")
    private String status;
}

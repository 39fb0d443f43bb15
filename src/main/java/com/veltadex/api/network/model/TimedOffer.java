/*
 * Gson maps a timed offer into this class, binding an expiry flag, the seconds remaining, a member
 * count and a status through their JSON keys.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class TimedOffer {

    @SerializedName("id")
    private String id;
    @SerializedName("is_expired")
    private Boolean expired;
    @SerializedName("left_seconds")
    private Integer leftSeconds;
    @SerializedName("member_count")
    private Integer memberCount;
    @SerializedName("status")
    private String status;

}

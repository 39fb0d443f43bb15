/*
 * Gson model of one offer record with no accessors; all four fields are set only by
 * deserialization or reflection.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 打赏记录
 */

public class OfferRecord {
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("offer")
    private Integer offer;

    @SerializedName("speech_id")
    private String speechId;
}

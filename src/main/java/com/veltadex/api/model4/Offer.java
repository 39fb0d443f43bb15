/*
 * Gson model of an offer; getters expose only offer, receiver and type, and the other fields are
 * filled from JSON without accessors.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 打赏
 */

public class Offer {
    /**
     * account_id is a String here, unlike the Integer account_id in OfferRecord.
     */
    @SerializedName("account_id")
    private String accountId;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("offer")
    private Integer offer;

    public Integer getOffer() {
        return offer;
    }

    @SerializedName("receiver")
    private Account receiver;

    public Account getReceiver() {
        return receiver;
    }

    @SerializedName("speech_id")
    private String speechId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }
}

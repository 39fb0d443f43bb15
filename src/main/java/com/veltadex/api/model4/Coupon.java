/*
 * Gson model of a coupon that extends SpeechCoupon, so deserialization fills the fields declared
 * here alongside any the parent declares. In this class only album, speech and type have getters;
 * the other fields are populated but never read here.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.speech.model.SpeechCoupon;

/**
 * 优惠券
 */

public class Coupon extends SpeechCoupon {
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("album")
    private Album album;

    public Album getAlbum() {
        return album;
    }

    @SerializedName("code")
    private String code;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_used")
    private String dateUsed;

    @SerializedName("speech")
    private Speech2 speech;

    public Speech2 getSpeech() {
        return speech;
    }

    @SerializedName("speech_id")
    private String speechId;

    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }
}

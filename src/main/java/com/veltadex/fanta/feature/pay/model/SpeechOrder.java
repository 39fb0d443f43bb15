/*
 * Request body for buying a speech, holding its id, title, price and the page the purchase came
 * from, plus a coupon id set later.
 */
package com.veltadex.fanta.feature.pay.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 购买讲座时的订单.
 */
public final class SpeechOrder {

    @SerializedName("speech_id") @NonNull private final String speechId;
    @SerializedName("speech_title") private final String speechTitle;
    @SerializedName("speech_price") private final Integer speechPrice;
    /**
     * Stored as a plain string with no check and sent under the from_page key alongside the speech
     * fields.
     */
    @SerializedName("from_page") private final String fromPage;
    /**
     * Null until setCouponId is called; this is the only field that changes after construction.
     */
    @SerializedName("coupon_id") private Integer couponId;


    public SpeechOrder(@NonNull String speechId, String speechTitle,
                       Integer speechPrice, String fromPage) {
        this.speechId = speechId;
        this.speechTitle = speechTitle;
        this.speechPrice = speechPrice;
        this.fromPage = fromPage;
    }

    @NonNull
    public String getSpeechId() {
        return speechId;
    }

    public String getSpeechTitle() {
        return speechTitle;
    }

    public Integer getSpeechPrice() {
        return speechPrice;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public String getFromPage() {
        return fromPage;
    }
}

/*
 * Write-only Gson body for an order: every field is an object set through a setter, and any left
 * null is omitted from the JSON under Gson's default settings, so a request sends only the keys it
 * sets.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseRequest {

    /**
     * Boxed, so an unset coupon leaves coupon_id out instead of sending 0.
     */
    @SerializedName("coupon_id")
    private Integer couponId;

    @SerializedName("order_type")
    private String orderType;

    /**
     * Same for renew_days: null omits the key, while an int would always send a number.
     */
    @SerializedName("renew_days")
    private Integer renewDays;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("trade_type")
    private String tradeType;

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRenewDays(Integer renewDays) {
        this.renewDays = renewDays;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}

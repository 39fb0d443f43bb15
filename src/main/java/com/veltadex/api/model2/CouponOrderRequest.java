/*
 * Write-only request body naming a coupon, an order type, a target by id and type, and a trade
 * type, each under its snake_case JSON key; nothing in this class reads the values back.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CouponOrderRequest {

    /**
     * Boxed Integer, so an unset coupon stays null instead of defaulting to 0.
     */
    @SerializedName("coupon_id")
    private Integer couponId;

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("promotion_id")
    private String promotionId;

    @SerializedName("trade_type")
    private String tradeType;

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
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

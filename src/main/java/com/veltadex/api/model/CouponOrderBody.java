/*
 * Order request payload filled through setters and mapped by Gson to the snake_case keys.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class CouponOrderBody {

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("trade_type")
    private String tradeType;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("target_id")
    private String targetId;

    /**
     * couponId is an Integer while the other identifiers here are strings, so when set it becomes
     * a JSON number, not a string.
     */
    @SerializedName("coupon_id")
    private Integer couponId;

    /**
     * promotionId has no setter here, so a body built only through these setters leaves it null.
     */
    @SerializedName("promotion_id")
    private String promotionId;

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

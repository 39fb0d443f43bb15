/*
 * Request body with the same coupon, promotion, order, target and trade keys as CouponOrderRequest
 * plus utm_source, utm_campaign and distribution_id keys; values are set from outside and never
 * read back in this class.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class CouponRequest {

    /**
     * couponId and distributionId are boxed Integers, so either can stay null when nothing is
     * chosen.
     */
    @SerializedName("coupon_id")
    private Integer couponId;

    @SerializedName("promotion_id")
    private String promotionId;

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("trade_type")
    private String tradeType;

    @SerializedName("utm_source")
    private String utmSource;

    @SerializedName("utm_campaign")
    private String utmCampaign;

    @SerializedName("distribution_id")
    private Integer distributionId;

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

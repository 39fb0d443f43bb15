/*
 * Request body for placing an order against a target, with coupon, order type and trade type.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class OrderRequest {

    /**
     * Integer coupon id, unlike the string target id.
     */
    @SerializedName("coupon_id")
    private Integer couponId;

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    /**
     * promotion_id, distribution_id and the two utm fields have no setters, so they stay null and,
     * with Gson's defaults, never appear in the body.
     */
    @SerializedName("promotion_id")
    private String promotionId;

    @SerializedName("distribution_id")
    private Integer distributionId;

    @SerializedName("utm_source")
    private String utmSource;

    @SerializedName("utm_campaign")
    private String utmCampaign;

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

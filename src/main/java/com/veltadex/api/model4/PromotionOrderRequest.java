/*
 * Request body for an order tied to a promotion, assembled through setters and serialized by Gson.
 * It repeats the OrderRequest fields and adds distribution_id, promotion_id, utm_campaign and
 * utm_source, none of which has a setter here.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 推广订单请求参数
 */

public class PromotionOrderRequest {
    /**
     * Boxed Integer, so setCouponId(null) leaves coupon_id null, just as if it were never set.
     */
    @SerializedName("coupon_id")
    private Integer couponId;

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }
    @SerializedName("distribution_id")
    private Integer distributionId;

    @SerializedName("is_novice_speech")
    private Boolean isNoviceSpeech;

    @SerializedName("order_type")
    private String orderType;

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    @SerializedName("promotion_id")
    private String promotionId;

    @SerializedName("target_id")
    private String targetId;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    @SerializedName("target_type")
    private String targetType;

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
    @SerializedName("trade_type")
    private String tradeType;

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
    /**
     * There is no setter in this class, so the field stays null unless it is set by reflection.
     */
    @SerializedName("utm_campaign")
    private String utmCampaign;

    @SerializedName("utm_source")
    private String utmSource;
}

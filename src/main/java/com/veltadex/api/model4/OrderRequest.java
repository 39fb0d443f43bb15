/*
 * Request body for placing an order, built by calling setters and then serialized by Gson; any
 * field left unset stays null.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 订单请求参数
 */

public class OrderRequest {
    /**
     * Boxed Integer; setCouponId(null) leaves it null, the same as never setting it.
     */
    @SerializedName("coupon_id")
    private Integer couponId;

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }
    @SerializedName("is_novice_speech")
    private Boolean isNoviceSpeech;

    @SerializedName("order_type")
    private String orderType;

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    /**
     * target_id and target_type are set by separate calls, and nothing here checks that they
     * agree.
     */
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
}

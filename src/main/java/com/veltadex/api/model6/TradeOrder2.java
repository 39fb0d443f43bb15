/*
 * Setter-only order request body that Gson writes as order_type, target_id, target_type and
 * trade_type.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class TradeOrder2 {

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("trade_type")
    private String tradeType;

    /**
     * All four values are free-form strings; any left unset stay null, and Gson omits them from
     * the body by default.
     */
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

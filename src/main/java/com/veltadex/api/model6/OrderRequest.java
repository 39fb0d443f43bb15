/*
 * Order request body naming the order type, a target by id and type, and the trade type. All are
 * strings set through setters; any left unset stays null, and default Gson settings leave it out.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class OrderRequest {
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("trade_type")
    private String tradeType;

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

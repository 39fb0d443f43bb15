package com.veltadex.api.wallet.model;

import com.google.gson.annotations.SerializedName;

public class RechargeOrderRequest {

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("trade_type")
    private String tradeType;

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}

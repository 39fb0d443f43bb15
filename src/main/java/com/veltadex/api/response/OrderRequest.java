/*
 * Request body posted by both PaymentApi order calls, carrying order_type, product_id and
 * trade_type strings that the caller fills in through setters before the call.
 */
package com.veltadex.api.response;

import com.google.gson.annotations.SerializedName;

public class OrderRequest {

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

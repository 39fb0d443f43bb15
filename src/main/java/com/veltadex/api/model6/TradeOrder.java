/*
 * Trade order request body: an Integer bonus and two strings, the order type and the trade type.
 * All are set through setters, and Gson sends them under their snake_case keys.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class TradeOrder {
    @SerializedName("bonus")
    private Integer bonus;
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("trade_type")
    private String tradeType;

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}

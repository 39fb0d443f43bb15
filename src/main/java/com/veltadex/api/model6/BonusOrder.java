/*
 * Request body with "bonus" and "order_type" keys. Only order_type has a setter, and default Gson
 * settings leave out the null bonus.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class BonusOrder {

    @SerializedName("bonus")
    private Integer bonus;
    @SerializedName("order_type")
    private String  orderType;

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}

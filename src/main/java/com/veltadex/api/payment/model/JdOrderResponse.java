/*
 * Gson model of an order response with app_id, merchant, order_id and sign_data strings.
 */
package com.veltadex.api.payment.model;

import com.google.gson.annotations.SerializedName;

public class JdOrderResponse {

    @SerializedName("app_id")
    private String appId;

    @SerializedName("merchant")
    private String merchant;

    @SerializedName("order_id")
    private String orderId;

    /**
     * sign_data is held as an opaque string; nothing here checks or decodes it.
     */
    @SerializedName("sign_data")
    private String signData;

    public String getAppId() {
        return appId;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignData() {
        return signData;
    }
}

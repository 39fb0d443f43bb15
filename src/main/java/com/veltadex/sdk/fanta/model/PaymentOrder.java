/*
 * Read-only Gson model of an order reply: a message, result code and order id, plus a prepay id,
 * nonce, signature and timestamp. Every field is a String, and nothing here parses or checks them.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class PaymentOrder {

    @SerializedName("message")
    private String message;

    @SerializedName("nonce_str")
    private String nonceStr;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("prepay_id")
    private String prepayId;

    @SerializedName("result_code")
    private String resultCode;

    @SerializedName("sign")
    private String sign;

    /**
     * Kept as text, with no conversion to a number or date here.
     */
    @SerializedName("timestamp")
    private String timestamp;

    public String getMessage() {
        return message;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}

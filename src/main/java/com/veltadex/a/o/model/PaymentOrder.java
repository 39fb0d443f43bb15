/*
 * Payment order response decoded by Gson as sixteen String fields, covering codes and messages,
 * prepay id, nonce, signature, timestamp, URLs and trade data. Seven getters expose the merchant
 * type, nonce, prepay id, result code, return message, signature and timestamp.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class PaymentOrder {
    @SerializedName("appid")
    private String appid;
    @SerializedName("code_url")
    private String codeUrl;
    @SerializedName("date_expiration")
    private String dateExpiration;
    @SerializedName("device_info")
    private String deviceInfo;
    @SerializedName("err_code")
    private String errCode;
    @SerializedName("err_code_des")
    private String errCodeDes;
    @SerializedName("mch_type")
    private String mchType;
    @SerializedName("mweb_url")
    private String mwebUrl;
    @SerializedName("nonce_str")
    private String nonceStr;
    @SerializedName("prepay_id")
    private String prepayId;
    @SerializedName("result_code")
    private String resultCode;
    @SerializedName("return_code")
    private String returnCode;
    @SerializedName("return_msg")
    private String returnMsg;
    @SerializedName("sign")
    private String sign;
    @SerializedName("time_stamp")
    private String timeStamp;
    @SerializedName("trade_type")
    private String tradeType;

    public String getMchType() {
        return mchType;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPrepayId() {
        return prepayId;
    }

    /**
     * result_code and return_code are separate keys, and this getter returns only the first of
     * them.
     */
    public String getResultCode() {
        return resultCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Returns time_stamp as the raw string, so code that needs a number must parse it and handle
     * null or non-numeric text.
     */
    public String getTimeStamp() {
        return timeStamp;
    }
}

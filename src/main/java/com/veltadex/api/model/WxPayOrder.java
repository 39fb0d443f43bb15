/*
 * Models a payment order response read by Gson from JSON. It holds return and result codes, an
 * error code and its text, trade type, mch_type, app id, prepay id, nonce, timestamp, signature,
 * code and web URLs, and an expiration date. Every field is a String, the timestamp included, so
 * each value comes back exactly as sent.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class WxPayOrder {
    @SerializedName("result_code")
    private String resultCode;
    @SerializedName("device_info")
    private String deviceInfo;
    @SerializedName("err_code_des")
    private String errCodeDes;
    @SerializedName("trade_type")
    private String tradeType;
    @SerializedName("mch_type")
    private String mchType;
    @SerializedName("err_code")
    private String errCode;
    @SerializedName("code_url")
    private String codeUrl;
    @SerializedName("appid")
    private String appid;
    @SerializedName("mweb_url")
    private String mwebUrl;
    @SerializedName("return_code")
    private String returnCode;
    @SerializedName("prepay_id")
    private String prepayId;
    @SerializedName("nonce_str")
    private String nonceStr;
    @SerializedName("time_stamp")
    private String timeStamp;
    @SerializedName("sign")
    private String sign;
    @SerializedName("return_msg")
    private String returnMsg;
    @SerializedName("date_expiration")
    private String dateExpiration;

    /**
     * Only mch_type, nonce_str, prepay_id, result_code, return_msg, sign and time_stamp have
     * getters. The remaining keys are parsed but cannot be read from outside this class.
     */
    public String getMchType() {
        return mchType;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}

/*
 * Response of PaymentApi.createWxOrder, mapping fourteen string keys, from appid to trade_type,
 * one field each. All values stay strings, time_stamp included, so any numeric use needs parsing
 * by the caller.
 */
package com.veltadex.api.response;

import com.google.gson.annotations.SerializedName;

public class WxPayResponse {

    @SerializedName("appid")
    private String appid;

    @SerializedName("code_url")
    private String codeUrl;

    @SerializedName("device_info")
    private String deviceInfo;

    @SerializedName("err_code")
    private String errCode;

    @SerializedName("err_code_des")
    private String errCodeDes;

    @SerializedName("mch_type")
    private String mchType;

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

    /**
     * Getters exist for mch_type, nonce_str, prepay_id, result_code, return_msg, sign and
     * time_stamp; the other seven keys are mapped but not readable through this class.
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

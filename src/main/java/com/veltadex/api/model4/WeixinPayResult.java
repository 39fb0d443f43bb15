/*
 * Gson model for the answer of the weixin/pay endpoint in PayApi. All fifteen fields are strings,
 * so even time_stamp comes through as text, and each absent key leaves its field null.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class WeixinPayResult {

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
}

/*
 * Gson-mapped response of PaymentService.payWithWeixin holding the prepared WeChat Pay order:
 * status codes and messages, prepay id, nonce, timestamp, signature, trade type and payment URLs.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class WechatPayResult {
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
    /**
     * result_code and return_code are separate keys; only resultCode has a getter, alongside
     * returnMsg.
     */
    @SerializedName("result_code")
    private String resultCode;
    @SerializedName("return_code")
    private String returnCode;
    @SerializedName("return_msg")
    private String returnMsg;
    @SerializedName("sign")
    private String sign;
    /**
     * All fields are Strings, including the timestamp and error codes, so values keep the exact
     * text form the server sent. A numeric timestamp in the JSON is still read as its digits.
     */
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

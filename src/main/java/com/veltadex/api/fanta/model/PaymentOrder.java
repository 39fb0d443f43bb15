/*
 * Read-only payment order reply whose fields Gson fills from err_code, nonce_str, package_value,
 * prepay_id, result_code, result_message, sign and timestamp.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class PaymentOrder {

    /**
     * errCode and resultCode are null when absent; this class neither checks nor combines them, so
     * callers decide success from them.
     */
    @SerializedName("err_code")
    private String errCode;

    @SerializedName("nonce_str")
    private String nonceStr;

    @SerializedName("package_value")
    private String packageValue;

    @SerializedName("prepay_id")
    private String prepayId;

    @SerializedName("result_code")
    private String resultCode;

    @SerializedName("result_message")
    private String resultMessage;

    @SerializedName("sign")
    private String sign;

    /**
     * timestamp arrives and stays a string; nothing here converts it to a number or a date.
     */
    @SerializedName("timestamp")
    private String timestamp;


    public String getErrCode() {
        return errCode;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}

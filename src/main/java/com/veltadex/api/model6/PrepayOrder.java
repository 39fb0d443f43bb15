/*
 * Prepay response decoded by Gson. It carries status codes, error details and the prepay id,
 * nonce, signature and timestamp, all as strings.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class PrepayOrder {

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

  /**
   * result_code and return_code are separate keys; only result_code and return_msg have getters,
   * and this class compares or checks neither value.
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
   * Kept as a string, not a number, so any numeric use needs parsing by the caller.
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

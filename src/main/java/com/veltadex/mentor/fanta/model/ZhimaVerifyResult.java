/*
 * Holds two Boolean results read by Gson from certify_result and real_name_flag; each is null when
 * its key is missing, so unboxing without a null check throws.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class ZhimaVerifyResult {

  @SerializedName("certify_result")
  private Boolean certifyResult;

  @SerializedName("real_name_flag")
  private Boolean realNameFlag;

  public Boolean getCertifyResult() {
    return certifyResult;
  }

  public void setCertifyResult(Boolean certifyResult) {
    this.certifyResult = certifyResult;
  }

  public Boolean getRealNameFlag() {
    return realNameFlag;
  }

  public void setRealNameFlag(Boolean realNameFlag) {
    this.realNameFlag = realNameFlag;
  }
}

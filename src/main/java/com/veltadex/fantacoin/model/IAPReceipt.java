/*
 * Carries an in-app purchase receipt and its sandbox flag, which Gson maps from the JSON keys
 * receipt and is_sandbox.
 */
package com.veltadex.fantacoin.model;

import com.google.gson.annotations.SerializedName;

public class IAPReceipt {
  /**
   * 表示该内购是否是一个测试内购。
   */

  @SerializedName("is_sandbox")
  private Boolean isSandbox;

  /**
   * 内购凭证。
   */

  @SerializedName("receipt")
  private String receipt;


  public IAPReceipt() {
  }

  /**
   * 表示该内购是否是一个测试内购。
   * @return isSandbox
   */
  public Boolean getIsSandbox() {
    // Returns a boxed Boolean that stays null when is_sandbox was absent, so unboxing it needs a
    // null check first.
    return isSandbox;
  }

  public void setIsSandbox(Boolean isSandbox) {
    this.isSandbox = isSandbox;
  }

  /**
   * 内购凭证。
   * @return receipt
   */
  public String getReceipt() {
    return receipt;
  }

  public void setReceipt(String receipt) {
    this.receipt = receipt;
  }

}

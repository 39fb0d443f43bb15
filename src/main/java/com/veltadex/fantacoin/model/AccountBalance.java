/*
 * Holds one balance response mapped by Gson: the fields are read from the JSON keys balance, quota
 * and quota_reason, and each accessor only reads or writes its field.
 */
package com.veltadex.fantacoin.model;

import com.google.gson.annotations.SerializedName;

public class AccountBalance {

  /**
   * 账户余额。
   */

  @SerializedName("balance")
  private Integer balance;

  /**
   * 最小提现限额或最小充值额度。
   */

  @SerializedName("quota")
  private Integer quota;

  /**
   * 提现额度说明。
   */

  @SerializedName("quota_reason")
  private String quotaReason;


  /**
   * Gson calls this no-arg constructor and then sets fields, so a key missing from the JSON leaves
   * its boxed field null.
   */
  public AccountBalance() {
  }

  /**
   * 账户余额。
   * @return balance
   */
  public Integer getBalance() {
    return balance;
  }

  public void setBalance(Integer balance) {
    this.balance = balance;
  }

  /**
   * 最小提现限额或最小充值额度。
   * @return quota
   */
  public Integer getQuota() {
    return quota;
  }

  public void setQuota(Integer quota) {
    this.quota = quota;
  }

  /**
   * 提现额度说明。
   * @return quotaReason
   */
  public String getQuotaReason() {
    return quotaReason;
  }

  public void setQuotaReason(String quotaReason) {
    this.quotaReason = quotaReason;
  }

}

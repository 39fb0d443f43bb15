/*
 * Repeats the balance, quota and quota_reason fields of AccountBalance and adds the transaction_id
 * key, so one object carries the balance fields together with a transaction id. Gson maps each
 * field from its snake_case key, and the accessors only read or write fields.
 */
package com.veltadex.fantacoin.model;

import com.google.gson.annotations.SerializedName;

public class TradeItem {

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
   * 本次充值交易的 id。
   */

  @SerializedName("transaction_id")
  private String transactionId;


  public TradeItem() {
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

  /**
   * 本次充值交易的 id。
   * @return transactionId
   */
  public String getTransactionId() {
    // The id is kept as a String exactly as the JSON gives it, and it is null when the key is
    // absent.
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

}

/*
 * Holds one fund record that Gson binds from JSON keys such as amount, fund_type and order_id,
 * with pass-through accessors and no validation.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class PanelFundHistory {

    /**
     * accountId and fromAccountId come from two distinct keys, and nothing here relates them.
     */
    @SerializedName("account_id")
    private Integer accountId;

    /**
     * amount is a whole-number Integer; the class does no unit conversion or sign check.
     */
    @SerializedName("amount")
    private Integer amount;

    /**
     * Kept as the raw JSON string, not parsed into a date.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("from_account_id")
    private Integer fromAccountId;

    @SerializedName("fund_type")
    private String fundType;

    /**
     * orderId is a String while payoffId is an Integer, so the two ids cannot be compared
     * directly.
     */
    @SerializedName("order_id")
    private String orderId;

    @SerializedName("payoff_id")
    private Integer payoffId;

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Integer getFromAccountId() {
        return fromAccountId;
    }

    public void setFromAccountId(Integer fromAccountId) {
        this.fromAccountId = fromAccountId;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getPayoffId() {
        return payoffId;
    }

    public void setPayoffId(Integer payoffId) {
        this.payoffId = payoffId;
    }

}

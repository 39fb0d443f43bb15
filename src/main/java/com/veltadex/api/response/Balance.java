/*
 * Response of PaymentApi.getBalance holding balance, quota and quota_reason; only the balance
 * Integer is readable, and it is null if the key is missing.
 */
package com.veltadex.api.response;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Balance {

    @SerializedName("quota")
    private Integer quota;

    @SerializedName("quota_reason")
    private String quotaReason;

    @SerializedName("balance")
    private Integer balance;

    public Integer getBalance() {
        return balance;
    }
}

/*
 * Payment result read by Gson. "total_fee" and "amount" are separate keys, each null when absent,
 * and the transaction id has no getter.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class PaymentResult {

    @SerializedName("total_fee")
    private Integer totalFee;
    @SerializedName("transaction_id")
    private String transactionId;

    public Integer getTotalFee() {
        return totalFee;
    }

    @SerializedName("amount")
    private Integer amount;

    public Integer getAmount() {
        return amount;
    }
}

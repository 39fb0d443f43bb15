/*
 * Holds one Integer amount from the response; it is null when the key is absent.
 */
package com.veltadex.api.currency.model;

import com.google.gson.annotations.SerializedName;

public class Balance {

    @SerializedName("amount")
    private Integer amount;


    public Integer getAmount() {
        return amount;
    }
}

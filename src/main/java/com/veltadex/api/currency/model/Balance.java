package com.veltadex.api.currency.model;

import com.google.gson.annotations.SerializedName;

public class Balance {

    @SerializedName("amount")
    private String amount;


    public String getAmount() {
        return amount;
    }
}

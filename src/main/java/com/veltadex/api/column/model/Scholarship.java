/*
 * Two boxed integers read by Gson; each getter returns null when its key is missing.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Scholarship {

    @SerializedName("amount")
    private Integer amount;

    @SerializedName("bonus")
    private Integer bonus;


    public Integer getAmount() {
        return amount;
    }

    public Integer getBonus() {
        return bonus;
    }
}

/*
 * Gson model of one discount value, a boxed Integer that may be null.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Renewal {

    @SerializedName("discount")
    private Integer discount;

    public Integer getDiscount() {
        return discount;
    }
}

/*
 * One pricing option: length in days, a text label, price, actual price and savings; only the
 * label and price have getters.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class PricePlan {

    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("days")
    private Integer days;

    @SerializedName("days_zh")
    private String daysZh;

    @SerializedName("price")
    private Integer price;

    @SerializedName("savings")
    private Integer savings;

    public String getDaysZh() {
        return daysZh;
    }

    public Integer getPrice() {
        return price;
    }
}

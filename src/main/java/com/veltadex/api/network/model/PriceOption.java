package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps one price option into this class; its amounts and its duration come as boxed Integers,
 * and any of them is null when its key is missing.
 */
public class PriceOption {

    @SerializedName("actual_price")
    private Integer actualPrice;
    @SerializedName("days")
    private Integer days;
    /**
     * A string form of the period sent next to the numeric days; the two are parsed independently.
     */
    @SerializedName("days_zh")
    private String daysZh;
    @SerializedName("price")
    private Integer price;
    @SerializedName("savings")
    private Integer savings;

    public Integer getActualPrice() {
        return actualPrice;
    }

    public Integer getDays() {
        return days;
    }

    public String getDaysZh() {
        return daysZh;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getSavings() {
        return savings;
    }

    /**
     * The id is an Integer here, unlike the String ids of most other model classes, and it is
     * declared after the getters, which Gson ignores.
     */
    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }
}

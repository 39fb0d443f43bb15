/*
 * One price tier, as used for Album.shortestPackage, holding an actual price, a price, days,
 * savings and a days text.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class PriceTier {
    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("price")
    private Integer price;

    @SerializedName("days")
    private Integer days;

    @SerializedName("savings")
    private Integer savings;

    @SerializedName("days_zh")
    private String daysZh;

    public String getDaysZh() {
        return daysZh;
    }

    public Integer getPrice() {
        return price;
    }

    /**
     * Returns daysZh, the same value as getDaysZh, under the getter name that Album and Course use
     * for their period text.
     */
    public String getPeriodZh() {
        return daysZh;
    }
}

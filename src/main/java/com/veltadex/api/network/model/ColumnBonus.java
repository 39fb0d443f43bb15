/*
 * Holds a column's bonus settings, parsed by Gson from the keys named in each annotation; only the
 * bonus limit and the bonus share are read back.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class ColumnBonus {
    @SerializedName("id")
    private Integer id;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("per_bonus")
    private Integer perBonus;

    @SerializedName("bonus_limit")
    private Integer bonusLimit;

    @SerializedName("bonus_share")
    private Integer bonusShare;

    @SerializedName("witness_discount_count")
    private Integer witnessDiscountCount;

    @SerializedName("witness_discount")
    private Integer witnessDiscount;

    @SerializedName("share_image")
    private String shareImage;

    /**
     * Null when bonus_limit is absent, so unboxing it without a check throws.
     */
    public Integer getBonusLimit() {
        return bonusLimit;
    }

    public Integer getBonusShare() {
        return bonusShare;
    }
}

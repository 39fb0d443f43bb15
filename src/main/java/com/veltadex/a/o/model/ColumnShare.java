/*
 * Gson target with the same keys as ColumnGoal except id; three getters expose bonus_share,
 * column_id and share_image as parsed, with null for any key the JSON omits.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ColumnShare {
    @SerializedName("bonus_limit")
    private Integer bonusLimit;
    @SerializedName("bonus_share")
    private Integer bonusShare;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("per_bonus")
    private Integer perBonus;
    @SerializedName("share_image")
    private String shareImage;
    @SerializedName("witness_discount")
    private Integer witnessDiscount;
    @SerializedName("witness_discount_count")
    private Integer witnessDiscountCount;

    /**
     * Null, not 0, when bonus_share is absent.
     */
    public Integer getBonusShare() {
        return bonusShare;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getShareImage() {
        return shareImage;
    }
}

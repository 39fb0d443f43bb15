/*
 * Gson target for the object under CourseDetail's column_goal key; each annotation binds one
 * snake_case JSON key to a field, and a key absent from the JSON leaves its field null.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ColumnGoal {
    @SerializedName("bonus_limit")
    private Integer bonusLimit;
    @SerializedName("bonus_share")
    private Integer bonusShare;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("id")
    private Integer id;
    @SerializedName("per_bonus")
    private Integer perBonus;
    @SerializedName("share_image")
    private String shareImage;
    @SerializedName("witness_discount")
    private Integer witnessDiscount;
    @SerializedName("witness_discount_count")
    private Integer witnessDiscountCount;
}

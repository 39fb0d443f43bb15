/*
 * Immutable request body for buying a column, with each field mapped to a snake_case JSON key
 * through Gson's SerializedName; only the coupon id can change after construction, through its
 * setter.
 */
package com.veltadex.fanta.feature.pay.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 购买专栏时的订单.
 */
public final class ColumnOrder {

    @SerializedName("order_type") @NonNull private final String orderType;
    @SerializedName("column_id") @NonNull private final String columnId;
    @SerializedName("column_name") private final String columnName;
    @SerializedName("is_free") private final Boolean isFree;
    @SerializedName("actual_price") private final Integer actualPrice;
    @SerializedName("period_zh") private final String periodZh;
    /**
     * Stays null until setCouponId is called, so an order can be built before any coupon is
     * chosen.
     */
    @SerializedName("coupon_id") private Integer couponId;


    public ColumnOrder(@NonNull String columnId, String columnName,
                       boolean isFree, Integer actualPrice, String periodZh) {
        // Every order built here gets the type "class"; callers cannot choose it.
        this.orderType = "class";

        this.columnId = columnId;
        this.columnName = columnName;
        // The primitive boolean argument is boxed here, so isFree is never null after this
        // constructor.
        this.isFree = isFree;
        this.actualPrice = actualPrice;
        this.periodZh = periodZh;
    }

    @NonNull
    public String getOrderType() {
        return orderType;
    }

    @NonNull
    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public Integer getActualPrice() {
        return actualPrice;
    }

    public String getPeriodZh() {
        return periodZh;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public Integer getCouponId() {
        return couponId;
    }
}

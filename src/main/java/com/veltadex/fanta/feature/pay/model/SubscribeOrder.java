/*
 * Request body for subscribing to a column or renewing a subscription; the constructor chosen
 * decides which. The first-time constructor sets the type to subscribe, turns renewal off and
 * leaves subscription state and renew days null. The renewal constructor sets the type to renew,
 * turns renewal on and leaves isFree null. Only the coupon id and the back-view flag are set after
 * construction.
 */
package com.veltadex.fanta.feature.pay.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 购买专栏服务时的订单.
 */
public final class SubscribeOrder {
    //  订单类型，取值为 subscribe，或 renew.
    @SerializedName("order_type") @NonNull private final String orderType;
    @SerializedName("column_id") @NonNull private final String columnId;
    @SerializedName("column_name") private final String columnName;
    /**
     * Primitive, so it is always true or false, and each constructor sets it explicitly.
     */
    @SerializedName("is_enable_renew") private final boolean isEnableRenew;
    @SerializedName("is_free") private final Boolean isFree;
    @SerializedName("is_subscribed") private final Boolean isSubscribed;
    @SerializedName("renew_days") private final Integer renewDays;
    @SerializedName("actual_price") private final Integer actualPrice;
    @SerializedName("period_zh") private final String periodZh;
    @SerializedName("coupon_id") private Integer couponId;
    /**
     * Not final and false by default; setShowBackView returns this, so the call can be chained
     * onto construction.
     */
    @SerializedName("show_back_view") private boolean showBackView;

    public SubscribeOrder(@NonNull String columnId, String columnName,
                          boolean isFree, Integer actualPrice, String periodZh) {
        //  首次订阅
        this.orderType = "subscribe";

        this.columnId = columnId;
        this.columnName = columnName;
        this.isEnableRenew = false;
        this.isFree = isFree;
        // Subscription state and renew days apply only to renewals, so they are null for
        // first-time orders.
        this.isSubscribed = null;
        this.renewDays = null;
        this.actualPrice = actualPrice;
        this.periodZh = periodZh;
    }

    /**
     * Overload resolution picks this constructor because of its extra Integer. For example, ("7",
     * name, true, 30, 100, period) gives orderType renew, isSubscribed true, renewDays 30,
     * actualPrice 100 and isFree null.
     */
    public SubscribeOrder(@NonNull String columnId, String columnName,
                          boolean isSubscribed, Integer renewDays, Integer actualPrice, String periodZh) {
        //  续订
        this.orderType = "renew";

        this.columnId = columnId;
        this.columnName = columnName;
        this.isEnableRenew = true;
        this.isFree = null;
        this.isSubscribed = isSubscribed;
        this.renewDays = renewDays;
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

    public boolean isEnableRenew() {
        return isEnableRenew;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public Integer getRenewDays() {
        return renewDays;
    }

    public Integer getActualPrice() {
        return actualPrice;
    }

    public String getPeriodZh() {
        return periodZh;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public boolean isShowBackView() {
        return this.showBackView;
    }

    /**
     * Returns the same instance, so new SubscribeOrder(...).setShowBackView(true) builds and flags
     * the order in one expression.
     */
    public SubscribeOrder setShowBackView(boolean showBackView) {
        this.showBackView = showBackView;
        return this;
    }
}

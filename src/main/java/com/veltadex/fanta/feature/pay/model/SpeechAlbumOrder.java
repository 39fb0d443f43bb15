/*
 * Request body for buying a speech album. It pairs an order id and an album id, both marked
 * non-null, with the title, actual cost and item count, and a coupon id can be added afterwards.
 */
package com.veltadex.fanta.feature.pay.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class SpeechAlbumOrder {

    @SerializedName("order_Id") @NonNull private final String orderId;
    @SerializedName("speech_album_id") @NonNull private final String speechAlbumId;
    @SerializedName("speech_album_title") private final String speechAlbumTitle;
    @SerializedName("speech_album_actual_cost") private final Integer speechAlbumActualCost;
    @SerializedName("speech_album_items_count") private final Integer speechAlbumItemsCount;
    /**
     * Unlike the other fields this one is not final; it stays null until setCouponId assigns it.
     */
    @SerializedName("coupon_id") private Integer couponId;

    /**
     * Unlike the other order types in this package, the caller supplies an order id here as well
     * as the item's own id.
     */
    public SpeechAlbumOrder(@NonNull String orderId, @NonNull String speechAlbumId, String speechAlbumTitle, Integer speechAlbumActualCost, Integer speechAlbumItemsCount) {
        this.orderId = orderId;
        this.speechAlbumId = speechAlbumId;
        this.speechAlbumTitle = speechAlbumTitle;
        // Cost and count are boxed Integers, so either may be null; no range check is made on
        // them.
        this.speechAlbumActualCost = speechAlbumActualCost;
        this.speechAlbumItemsCount = speechAlbumItemsCount;
    }

    @NonNull
    public String getOrderId() {
        return orderId;
    }

    @NonNull
    public String getSpeechAlbumId() {
        return speechAlbumId;
    }

    public String getSpeechAlbumTitle() {
        return speechAlbumTitle;
    }

    public Integer getSpeechAlbumActualCost() {
        return speechAlbumActualCost;
    }

    public Integer getSpeechAlbumItemsCount() {
        return speechAlbumItemsCount;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }
}

/*
 * Entry of the study and purchase lists from SelfCouponService; Gson fills the target id, type and
 * last-activity flag and, when present, the nested CouponTarget with the item's details.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 购买状态.
 */

public class SelfPurchaseItem {
    @SerializedName("is_last_activity")
    private Boolean lastActivity;

    @SerializedName("target")
    private CouponTarget target;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    public Boolean getLastActivity() {
        return lastActivity;
    }

    public CouponTarget getTarget() {
        return target;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }
}

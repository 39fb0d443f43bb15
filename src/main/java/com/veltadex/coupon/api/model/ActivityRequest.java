/*
 * Request body sent by CouponAccountService.postActivity; Gson serializes the two setter-filled
 * fields under the snake_case keys named in their annotations.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 刷新最新浏览时间 请求 Model.
 */

public class ActivityRequest {

    public ActivityRequest() {
    }

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}

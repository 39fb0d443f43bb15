/*
 * Gson-mapped result of RedeemService.redeemCode; only the redeemed course is exposed, through
 * getCourse, which is null when the response has no course key.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class CouponRedemption {
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("code")
    private String code;
    @SerializedName("course")
    private Course course;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;

    public Course getCourse() {
        return course;
    }
}

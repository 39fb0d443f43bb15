/*
 * A coupon held by a user, returned in lists by CouponService and SelfCouponService and filled by
 * Gson. It carries its own start and end dates beside the nested CouponTemplate, which has dates
 * of its own; accountId and valid are parsed but have no getter.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户所拥有的的优惠券.
 */

public class UserCoupon {

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("coupon")
    private CouponTemplate coupon;

    @SerializedName("coupon_status")
    private String couponStatus;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("id")
    private Integer id;

    @SerializedName("is_valid")
    private Boolean valid;

    public CouponTemplate getCoupon() {
        return coupon;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDateStart() {
        return dateStart;
    }

    public Integer getId() {
        return id;
    }
}

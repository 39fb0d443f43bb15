/*
 * Definition of a coupon, nested in UserCoupon and filled by Gson from the annotated keys. The
 * getters expose amount, dates, description, name, period and target; count and restriction are
 * parsed but have no getter here.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

public class CouponTemplate {

    @SerializedName("amount")
    private Integer amount;

    @SerializedName("count")
    private Integer count;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("description")
    private String description;

    @SerializedName("name")
    private String name;

    /**
     * Like amount, period is a boxed Integer, so an absent key yields null and unboxing it throws
     * NullPointerException.
     */
    @SerializedName("period")
    private Integer period;

    @SerializedName("restriction")
    private Integer restriction;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;


    public Integer getAmount() {
        return amount;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public Integer getPeriod() {
        return period;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }
}

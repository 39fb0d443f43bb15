/*
 * Gson model for the coursera slot of CourseItem. It has getters for account, coupon flag, id, new
 * flag, name, narrow image, period and price. orderScore, periodZh and subtitle are parsed but
 * have no getter.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

public class Coursera {

    @SerializedName("account")
    private Account account;

    @SerializedName("has_valid_coupon")
    private Boolean hasValidCoupon;

    @SerializedName("id")
    private String id;

    @SerializedName("is_new")
    private Boolean isNew;

    @SerializedName("name")
    private String name;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("order_score")
    private Integer orderScore;

    /**
     * This Integer comes from the key period, separate from the string period_zh below. Each may
     * be present without the other.
     */
    @SerializedName("period")
    private Integer period;

    @SerializedName("period_zh")
    private String periodZh;

    /**
     * Boxed Integer; null when price is missing.
     */
    @SerializedName("price")
    private Integer price;

    @SerializedName("subtitle")
    private String subtitle;


    public Account getAccount() {
        return account;
    }

    public Boolean getHasValidCoupon() {
        return hasValidCoupon;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public String getName() {
        return name;
    }

    public String getNarrowImage() {
        return narrowImage;
    }

    public Integer getPeriod() {
        return period;
    }

    public Integer getPrice() {
        return price;
    }
}

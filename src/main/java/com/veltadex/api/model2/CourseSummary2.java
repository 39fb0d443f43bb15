/*
 * Gson-mapped short course record used by the course list, banner and per-account calls in
 * CourseService; it is lighter than Course and has no settings or content. It carries the owner
 * account, group-buy data, price, period text, and flags for coupon, new, subscription and role.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class CourseSummary2 {
    @SerializedName("account")
    private Account account;
    @SerializedName("group")
    private GroupBuy group;
    /**
     * Boxed Boolean read by getHasValidCoupon; null when the key is missing, so a false check must
     * allow for null.
     */
    @SerializedName("has_valid_coupon")
    private Boolean hasValidCoupon;
    @SerializedName("id")
    private String id;
    @SerializedName("is_assistant")
    private Boolean isAssistant;
    @SerializedName("is_guest")
    private Boolean isGuest;
    @SerializedName("is_new")
    private Boolean isNew;
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("is_subscribed")
    private Boolean isSubscribed;
    @SerializedName("name")
    private String name;
    @SerializedName("narrow_image")
    private String narrowImage;
    @SerializedName("order_score")
    private Integer orderScore;
    @SerializedName("period")
    private Integer period;
    @SerializedName("period_zh")
    private String periodZh;
    /**
     * Boxed Integer like Course.price; unboxing a missing price throws a NullPointerException.
     */
    @SerializedName("price")
    private Integer price;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("title_last_updated")
    private String titleLastUpdated;

    public Account getAccount() {
        return account;
    }

    public Boolean getHasValidCoupon() {
        return hasValidCoupon;
    }

    public String getId() {
        return id;
    }

    public Boolean isNew() {
        return isNew;
    }

    public Boolean isSubscribed() {
        return isSubscribed;
    }

    public String getName() {
        return name;
    }

    public String getNarrowImage() {
        return narrowImage;
    }

    public String getPeriodZh() {
        return periodZh;
    }

    public Integer getPrice() {
        return price;
    }

    public String getTitleLastUpdated() {
        return titleLastUpdated;
    }
}

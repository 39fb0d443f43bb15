/*
 * One item recommended for a coupon, returned as a list by CouponService.getRecommendItems and
 * filled by Gson from the annotated keys.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Recommend item.
 */

public class RecommendItem {

    /**
     * Parsed as a list of CouponAuthor; null, not empty, when the key is missing. accountsCount
     * comes from its own key and is not derived from this list.
     */
    @SerializedName("accounts")
    private java.util.List<CouponAuthor> accounts;

    @SerializedName("accounts_count")
    private Integer accountsCount;

    @SerializedName("image")
    private String image;

    @SerializedName("period_zh")
    private String periodZh;

    @SerializedName("price")
    private Integer price;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("title")
    private String title;

    public java.util.List<CouponAuthor> getAccounts() {
        return accounts;
    }

    public String getImage() {
        return image;
    }

    public String getPeriodZh() {
        return periodZh;
    }

    public Integer getPrice() {
        return price;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

}

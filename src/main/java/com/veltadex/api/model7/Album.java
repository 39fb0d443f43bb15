/*
 * Purchasable album as parsed by Gson. It holds an owner account, several prices and a price type,
 * a shortest price tier, many date strings, images, and state flags for presell, benefit, renew,
 * ended, free, new and subscribed. Getters expose a subset of these fields. setSubscribed is its
 * one mutator, letting a screen mark the album subscribed without parsing it again.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class Album {
    @SerializedName("id")
    private String id;

    @SerializedName("account_id")
    private Integer accountId;

    /**
     * Nested owner record; getAccount returns this object itself, which is null when the account
     * key is missing.
     */
    @SerializedName("account")
    private AccountSummary account;

    /**
     * actualPrice and actualPriceType are read together through their getters, and both keep the
     * JSON values with no conversion.
     */
    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("assistant_name")
    private String assistantName;

    @SerializedName("benefit_remainder")
    private Integer benefitRemainder;

    @SerializedName("cover_image")
    private String coverImage;

    /**
     * All date fields keep the raw strings from the JSON, so anything that compares or formats
     * dates must parse them first.
     */
    @SerializedName("date_benefit_end")
    private String dateBenefitEnd;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_presell")
    private String datePresell;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * Every Boolean flag here is boxed. A missing key leaves it null, and unboxing such a getter
     * result in a condition throws NullPointerException.
     */
    @SerializedName("is_presell")
    private Boolean isPresell;

    @SerializedName("type")
    private String type;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("title_last_updated")
    private String titleLastUpdated;

    @SerializedName("date_last_updated")
    private String dateLastUpdated;

    @SerializedName("actual_price_type")
    private String actualPriceType;

    @SerializedName("name")
    private String name;

    @SerializedName("content")
    private String content;

    @SerializedName("has_valid_coupon")
    private Boolean hasValidCoupon;

    @SerializedName("image")
    private String image;

    @SerializedName("is_benefit")
    private Boolean isBenefit;

    @SerializedName("is_enable_renew")
    private Boolean isEnableRenew;

    @SerializedName("is_ended")
    private Boolean isEnded;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("is_new")
    private Boolean isNew;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("period_zh")
    private String periodZh;

    @SerializedName("price")
    private Integer price;

    /**
     * Parsed into a PriceTier, whose getPeriodZh and getPrice give the text and price of that
     * tier; it is null when shortest_package is absent.
     */
    @SerializedName("shortest_package")
    private PriceTier shortestPackage;

    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;

    public AccountSummary getAccount() {
        return account;
    }

    public Integer getActualPrice() {
        return actualPrice;
    }

    public String getActualPriceType() {
        return actualPriceType;
    }

    public Boolean getHasValidCoupon() {
        return hasValidCoupon;
    }

    public String getId() {
        return id;
    }

    public Boolean getBenefit() {
        return isBenefit;
    }

    public Boolean getEnableRenew() {
        return isEnableRenew;
    }

    public Boolean getEnded() {
        return isEnded;
    }

    public Boolean getFree() {
        return isFree;
    }

    public Boolean getNew() {
        return isNew;
    }

    public Boolean getPresell() {
        return isPresell;
    }

    public Boolean getSubscribed() {
        return isSubscribed;
    }

    /**
     * Changes only this in-memory copy; the next Gson parse of fresh JSON replaces the value.
     */
    public void setSubscribed(Boolean subscribed) {
        isSubscribed = subscribed;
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

    public PriceTier getShortestPackage() {
        return shortestPackage;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitleLastUpdated() {
        return titleLastUpdated;
    }
}

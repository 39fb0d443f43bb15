/*
 * Gson model of a course, used for both the class and sub slots of CourseItem. Some accessors
 * share one field. getAccount and getAuthor both return account, and getCover and setCover use
 * coverImage. getIsPurchased and isSubscribed both read isSubscribed, and setTitle writes name.
 * Settings, subtitle, image, type and most flags have no accessor.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

/**
 * 课程
 */
public class Course {

    @SerializedName("account")
    private Account account;

    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("has_valid_coupon")
    private Boolean hasValidCoupon;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    /**
     * Parsed but read by nothing in this class.
     */
    @SerializedName("is_benefit")              // 是否是优惠
    private Boolean isBenefit;

    @SerializedName("is_enable_renew")
    private Boolean isEnableRenew;

    @SerializedName("is_ended")
    private Boolean isEnded;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("is_new")
    private Boolean isNew;

    @SerializedName("is_presell")
    private Boolean isPresell;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;           // 用户是否购买过

    @SerializedName("name")
    private String name;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("period_zh")            // 总共多少期
    private String periodZh;

    /**
     * Price and actual price are separate keys, and either may be null.
     */
    @SerializedName("price")
    private Integer price;                  // 课程价格

    @SerializedName("series_id")            // 课程系列id
    private String seriesId;

    /**
     * Nested settings object with no getter here.
     */
    @SerializedName("settings")
    private CourseSettings settings;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("type")
    private String type;

    public Account getAccount() {
        return account;
    }

    /**
     * The course's author is its account.
     */
    public Account getAuthor() {
        // Returns the same object as getAccount.
        return account;
    }

    public String getCover() {
        return coverImage;
    }

    /**
     * is_subscribed tells whether the user has bought the course.
     */
    public Boolean getIsPurchased() {
        // Same value as isSubscribed(). It is null when is_subscribed is absent.
        return isSubscribed;
    }

    public Integer getActualPrice() {
        return actualPrice;
    }

    public Boolean getHasValidCoupon() {
        return hasValidCoupon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public Boolean getIsPresell() {
        return isPresell;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNarrowImage() {
        return narrowImage;
    }

    public void setNarrowImage(String narrowImage) {
        this.narrowImage = narrowImage;
    }

    public String getPeriodZh() {
        return periodZh;
    }

    public Integer getPrice() {
        return price;
    }

    /**
     * Returns a boxed Boolean, so a test like if (course.isSubscribed()) throws
     * NullPointerException when the key was missing.
     */
    public Boolean isSubscribed() {
        return isSubscribed;
    }

    /**
     * There is no title field, so this writes name. After setTitle("A"), getName() returns "A".
     */
    public void setTitle(String name) {
        this.name = name;
    }

    /**
     * Writes coverImage, the field that getCover reads.
     */
    public void setCover(String coverImage) {
        this.coverImage = coverImage;
    }
}

/*
 * Models a course as Gson reads it from JSON. It has nearly the same fields as Column, plus price
 * packages, a coupon flag, renewal and newness flags, a joined count and a second content body.
 * Each field takes the key in its SerializedName and is null when the key is absent. Every flag
 * and number is a boxed Boolean or Integer, so a getter's result must be checked for null before
 * it is unboxed in an if statement or in arithmetic.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Course和Column是极其相似的2个概念
 */
public class Course {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("series_id")
    private String seriesId;

    @SerializedName("image")
    private String image;

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("account")
    private Account account;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_presell")
    private String datePresell;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("benefit_countdown")
    private Integer benefitCountdown;

    @SerializedName("benefit_remainder")
    private Integer benefitRemainder;

    @SerializedName("date_last_updated")
    private String dateLastUpdated;

    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;

    @SerializedName("summary_last_updated")
    private String summaryLastUpdated;

    @SerializedName("title_last_updated")
    private String titleLastUpdated;

    @SerializedName("is_free")
    private Boolean free;

    @SerializedName("is_presell")
    private Boolean presell;

    @SerializedName("is_subscribed")
    private Boolean subscribed;

    @SerializedName("max_members_count")
    private Integer maxMembersCount;

    @SerializedName("left_members_count")
    private Integer leftMembersCount;

    @SerializedName("period_zh")
    private String periodZh;

    /**
     * price and actual_price are parsed as separate values. getPrice and getActualPrice return
     * each as sent; nothing here derives one from the other or checks which is lower.
     */
    @SerializedName("price")
    private Integer price;

    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;

    /**
     * shortest_package and longest_package are nested PricePlan objects; only the shortest has a
     * getter.
     */
    @SerializedName("shortest_package")
    private PricePlan shortestPackage;

    @SerializedName("longest_package")
    private PricePlan longestPackage;

    @SerializedName("presenter_gender")
    private String presenterGender;

    @SerializedName("series_joined_count")
    private Integer seriesJoinedCount;

    @SerializedName("content")
    private String content;

    @SerializedName("content_b")
    private String contentB;

    /**
     * Read from has_valid_coupon. getHasValidCoupon returns null rather than false when the key is
     * missing.
     */
    @SerializedName("has_valid_coupon")
    private Boolean hasValidCoupon;

    @SerializedName("is_benefit")
    private Boolean benefit;

    @SerializedName("is_enable_renew")
    private Boolean enableRenew;

    @SerializedName("is_ended")
    private Boolean ended;

    @SerializedName("is_new")
    private Boolean newCourse;

    /**
     * Nested CourseSettings read from "settings". Gson fills it, but no getter in this class
     * exposes it.
     */
    @SerializedName("settings")
    private CourseSettings settings;

    public Account getAccount() {
        return account;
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

    public Boolean getBenefit() {
        return benefit;
    }

    public Boolean getEnableRenew() {
        return enableRenew;
    }

    public Boolean getEnded() {
        return ended;
    }

    public Boolean getFree() {
        return free;
    }

    public Boolean getNewCourse() {
        return newCourse;
    }

    public Boolean getPresell() {
        return presell;
    }

    public Boolean getSubscribed() {
        return subscribed;
    }

    public String getName() {
        return name;
    }

    public String getNarrowImage() {
        return narrowImage;
    }

    /**
     * Returns period_zh exactly as sent, as a display string; this class does not parse it into a
     * number or date.
     */
    public String getPeriodZh() {
        return periodZh;
    }

    public Integer getPrice() {
        return price;
    }

    public PricePlan getShortestPackage() {
        return shortestPackage;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitleLastUpdated() {
        return titleLastUpdated;
    }

    /**
     * Returns the raw "type" string; this class does not check it against any set of allowed
     * values.
     */
    public String getType() {
        return type;
    }
}

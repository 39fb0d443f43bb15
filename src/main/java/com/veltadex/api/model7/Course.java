/*
 * Course record as parsed by Gson and reached from FeedItem.course. It holds an owner profile,
 * schedule and date strings, price and period, an HTML outline and content, images, and flags for
 * new, ended, subscribed and coupon state. Getters cover the id, name, images, price, period text
 * and flags. setSubscribed lets a caller mark the course subscribed locally.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class Course {
    @SerializedName("id")
    private String id;

    /**
     * Unlike Album, the owner here is parsed into the fuller ExpertProfile type.
     */
    @SerializedName("account")
    private ExpertProfile account;

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private String status;

    @SerializedName("is_ended")
    private Boolean isEnded;

    /**
     * period is numeric while period_zh holds text; getPeriodZh returns only the text form.
     */
    @SerializedName("period")
    private Integer period;

    @SerializedName("price")
    private Integer price;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("title_last_updated")
    private String titleLastUpdated;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_last_updated")
    private String dateLastUpdated;

    @SerializedName("order_score")
    private Integer orderScore;

    @SerializedName("image")
    private String image;

    @SerializedName("lectures_count")
    private Integer lecturesCount;

    @SerializedName("is_new")
    private Boolean isNew;

    @SerializedName("period_zh")
    private String periodZh;

    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("subscribes_count")
    private Integer subscribesCount;

    @SerializedName("narrow_image")
    private String narrowImage;

    /**
     * htmlOutline and htmlContent keep the markup strings received in the JSON; nothing in this
     * class escapes or parses them.
     */
    @SerializedName("html_outline")
    private String htmlOutline;

    @SerializedName("has_valid_coupon")
    private Boolean hasValidCoupon;

    @SerializedName("html_content")
    private String htmlContent;

    @SerializedName("image_v2")
    private String imageV2;

    public ExpertProfile getAccount() {
        return account;
    }

    public Boolean getHasValidCoupon() {
        return hasValidCoupon;
    }

    public String getId() {
        return id;
    }

    public Boolean getNew() {
        return isNew;
    }

    public Boolean getSubscribed() {
        return isSubscribed;
    }

    /**
     * Updates only this object; parsing a new response replaces the value.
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

    public String getTitleLastUpdated() {
        return titleLastUpdated;
    }
}

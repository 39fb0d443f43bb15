/*
 * Read-only Gson model of a course with its Account, prices, images, text and update dates. Every
 * non-string field is boxed (activityPrice, price, presell, activity), so each is null when its
 * key is absent and must be checked before unboxing.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class Course2 {

    @SerializedName("account")
    private Account account;

    /**
     * Held apart from price; the model does not pick between them, so callers decide which
     * applies, for example by checking isActivity().
     */
    @SerializedName("activity_price")
    private Integer activityPrice;

    @SerializedName("cover")
    private String cover;

    /**
     * The update dates stay raw strings, with a preformatted twin in formatDateLastUpdated;
     * nothing here parses them.
     */
    @SerializedName("date_last_updated")
    private String dateLastUpdated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("intro")
    private String intro;

    @SerializedName("name")
    private String name;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("period_zh")
    private String periodZh;

    @SerializedName("presell")
    private Boolean presell;

    @SerializedName("price")
    private Integer price;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("title")
    private String title;

    @SerializedName("title_last_updated")
    private String titleLastUpdated;

    @SerializedName("activity")
    private Boolean activity;

    public Account getAccount() {
        return account;
    }

    public Integer getActivityPrice() {
        return activityPrice;
    }

    public String getCover() {
        return cover;
    }

    public String getDateLastUpdated() {
        return dateLastUpdated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public String getFormatDateLastUpdated() {
        return formatDateLastUpdated;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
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

    public Boolean getPresell() {
        return presell;
    }

    public Integer getPrice() {
        return price;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleLastUpdated() {
        return titleLastUpdated;
    }

    /**
     * Returns a Boolean despite the is prefix, so a missing activity key yields null and if
     * (course.isActivity()) would throw a NullPointerException.
     */
    public Boolean isActivity() {
        return activity;
    }
}

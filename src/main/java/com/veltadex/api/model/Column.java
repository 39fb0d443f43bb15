/*
 * Models a column, which the class comment equates with a course, as Gson reads it from JSON. It
 * holds names and text, images, the author account, a run of date strings, state flags, member
 * counts, prices, benefit counters and course settings. Each field takes the key in its
 * SerializedName and stays null when the key is absent. The title, intro and cover fields are
 * declared between the getters; Gson matches by key, so where a field sits in the class does not
 * matter.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Column is course
 * details
 */
public class Column {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("content")
    private String content;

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

    @SerializedName("date_last_updated")
    private String dateLastUpdated;

    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;

    @SerializedName("is_free")
    private Boolean free;

    @SerializedName("is_ended")
    private Boolean ended;

    @SerializedName("is_presell")
    private Boolean presell;

    @SerializedName("is_subscribed")
    private Boolean subscribed;

    @SerializedName("left_members_count")
    private Integer leftMembersCount;

    @SerializedName("max_members_count")
    private Integer maxMembersCount;

    // 原价
    @SerializedName("price")
    private Integer price;

    // 实际价格
    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;

    @SerializedName("presenter_gender")
    private String presenterGender;

    /**
     * Nested CourseSettings object read from the "settings" key; it is null if the key is absent.
     */
    @SerializedName("settings")
    private CourseSettings settings;

    /**
     * benefit_countdown, benefit_remainder and is_benefit are read from JSON, but this class has
     * no getters for them.
     */
    @SerializedName("benefit_countdown")
    private Integer benefitCountdown;

    @SerializedName("benefit_remainder")
    private Integer benefitRemainder;

    @SerializedName("is_benefit")
    private Boolean benefit;

    @SerializedName("title_last_updated")
    private String titleLastUpdated;

    @SerializedName("period_zh")
    private String periodZh;

    public Account getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * getPresell and isPresell both return the same presell field, so they always agree. Either
     * may return null when is_presell is missing, and testing that result directly in an if
     * statement would then throw on unboxing.
     */
    public Boolean getPresell() {
        return presell;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * A column can carry a title key alongside name. The two are read independently, and neither
     * falls back to the other.
     */
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    @SerializedName("intro")
    private String intro;

    public String getIntro() {
        return intro;
    }

    @SerializedName("cover")
    private String cover;

    public String getCover() {
        return cover;
    }

    public Boolean isPresell() {
        return presell;
    }
}

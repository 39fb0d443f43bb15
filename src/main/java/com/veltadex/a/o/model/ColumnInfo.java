/*
 * Gson target for a column record: each annotation binds one snake_case JSON key to a field, and
 * the getters hand selected fields to callers exactly as parsed. Every field is a boxed type or an
 * object, so a key missing from the response leaves null rather than 0 or false, and callers must
 * check before unboxing. Date values stay as the raw strings from the JSON, and nothing here
 * parses or validates them. The same keys appear again in the second field block of CourseDetail.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ColumnInfo {
    /**
     * A nested object, built by Gson through Account's own mapping; it is null when the key is
     * absent or holds JSON null.
     */
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("activity_price")
    private Integer activityPrice;
    @SerializedName("activity_summary")
    private String activitySummary;
    @SerializedName("activity_title")
    private String activityTitle;
    @SerializedName("activity_url")
    private String activityUrl;
    @SerializedName("actual_price")
    private Integer actualPrice;
    @SerializedName("actual_price_type")
    private String actualPriceType;
    @SerializedName("assistant_name")
    private String assistantName;
    @SerializedName("assistant_prompt")
    private String assistantPrompt;
    @SerializedName("benefit_countdown")
    private Integer benefitCountdown;
    @SerializedName("benefit_remainder")
    private Integer benefitRemainder;
    @SerializedName("content")
    private String content;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("date_benefit_end")
    private String dateBenefitEnd;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_end")
    private String dateEnd;
    @SerializedName("date_last_updated")
    private String dateLastUpdated;
    @SerializedName("date_presell")
    private String datePresell;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("date_start")
    private String dateStart;
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * Kept apart from dateLastUpdated; both are stored exactly as the JSON sent them, and neither
     * is derived from the other here.
     */
    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    @SerializedName("is_activity")
    private Boolean isActivity;
    @SerializedName("is_ended")
    private Boolean isEnded;
    @SerializedName("is_free")
    private Boolean isFree;
    @SerializedName("is_presell")
    private Boolean isPresell;
    @SerializedName("is_subscribed")
    private Boolean isSubscribed;
    @SerializedName("left_members_count")
    private Integer leftMembersCount;
    @SerializedName("max_members_count")
    private Integer maxMembersCount;
    @SerializedName("name")
    private String name;
    @SerializedName("narrow_image")
    private String narrowImage;
    @SerializedName("period_zh")
    private String periodZh;
    @SerializedName("presenter_gender")
    private String presenterGender;
    @SerializedName("price")
    private Integer price;
    @SerializedName("series_id")
    private String seriesId;
    /**
     * The nested settings object maps to PromptSettings, which repeats the assistant_prompt and
     * subscription_prompt keys also bound at this level; the two copies are separate fields and
     * nothing here reconciles them.
     */
    @SerializedName("settings")
    private PromptSettings settings;
    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("title_last_updated")
    private String titleLastUpdated;
    @SerializedName("type")
    private String type;
    @SerializedName("witness_price")
    private Integer witnessPrice;

    public Account getAccount() {
        return account;
    }

    public Integer getActivityPrice() {
        return activityPrice;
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

    public String getImage() {
        return image;
    }

    /**
     * Returns the boxed value, which is null when is_activity was missing; if (info.isActivity())
     * then throws NullPointerException on unboxing, so Boolean.TRUE.equals(info.isActivity()) is
     * the null-tolerant test.
     */
    public Boolean isActivity() {
        return isActivity;
    }

    public Boolean isPresell() {
        return isPresell;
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

    /**
     * A fractional JSON number such as 9.9 fails Gson's Integer parse rather than being rounded,
     * and an absent key yields null.
     */
    public Integer getPrice() {
        return price;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitleLastUpdated() {
        return titleLastUpdated;
    }

}

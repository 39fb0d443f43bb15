/*
 * Gson target for a detailed course response. The first field block adds counts, role flags and
 * nested goal, semester, settings and column_goal objects; the second block repeats ColumnInfo's
 * keys, except that the settings key is taken by the first block and read as CourseSettings. Each
 * field is filled from its matching snake_case key and stays null when that key is missing. Three
 * getters are declared, for account, id and name.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class CourseDetail {
    /**
     * Goal and Semester are mapped by their own classes; when the key is absent or JSON null, the
     * field stays null.
     */
    @SerializedName("goal")
    private Goal goal;
    /**
     * Bound to settings, the key ColumnInfo reads as PromptSettings; CourseSettings includes both
     * of PromptSettings' keys, so the same payload fills either class.
     */
    @SerializedName("settings")
    private CourseSettings settings;
    /**
     * Counts are Integer, so a missing count reads as null, distinct from a real 0 in the JSON.
     */
    @SerializedName("goals_count")
    private Integer goalsCount;
    @SerializedName("going_semester")
    private Semester goingSemester;
    @SerializedName("guests_count")
    private Integer guestsCount;
    @SerializedName("has_series_joined")
    private Boolean hasSeriesJoined;
    @SerializedName("html_content")
    private String htmlContent;
    /**
     * Each role flag may be null, so a getter that callers unbox needs a null check before
     * treating the value as false.
     */
    @SerializedName("is_allow_goal")
    private Boolean isAllowGoal;
    @SerializedName("is_allow_reserve")
    private Boolean isAllowReserve;
    @SerializedName("is_assistant")
    private Boolean isAssistant;
    @SerializedName("is_guest")
    private Boolean isGuest;
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("is_reserved")
    private Boolean isReserved;
    @SerializedName("subscribes_count")
    private Integer subscribesCount;
    @SerializedName("assistants_count")
    private Integer assistantsCount;
    /**
     * Parsed independently of the goal field above, into the ColumnGoal type.
     */
    @SerializedName("column_goal")
    private ColumnGoal columnGoal;

    /**
     * From here on the keys and types mirror ColumnInfo minus its settings entry; the classes are
     * independent, so a change to one mapping does not reach the other.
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

    /**
     * A String here, while ColumnGoal's id is an Integer; Gson's String adapter reads a JSON
     * number for this key as its text.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

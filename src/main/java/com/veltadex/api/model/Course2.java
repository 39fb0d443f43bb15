/*
 * Course record that Gson fills from JSON, matching each field to the key in its @SerializedName
 * wherever the field is declared in the class. Most fields can only be read. Setters for id, name,
 * narrowImage, title, cover and benefitCountdown let callers change a parsed instance. Boolean and
 * Integer fields are wrappers, so a key missing from the JSON leaves null, and unboxing that
 * getter's result throws NullPointerException.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Course2 {

    @SerializedName("id")
    private String id;

    /**
     * account uses this package's Account type, while author further down uses
     * com.veltadex.api.model2.Account; the two are distinct types.
     */
    @SerializedName("account")
    private Account account;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("name")
    private String name;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("course_id")
    private String courseId;

    @SerializedName("series_id")
    private String seriesId;

    /**
     * Dates are kept as the raw strings received; this class does no date parsing.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("guests_count")
    private Integer guestsCount;

    @SerializedName("presenter_gender")
    private String presenterGender;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("is_ended")
    private Boolean isEnded;

    /**
     * maxMembersCount and leftMembersCount are separate received values; nothing here derives one
     * from the other.
     */
    @SerializedName("max_members_count")
    private Integer maxMembersCount;

    @SerializedName("left_members_count")
    private Integer leftMembersCount;

    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;

    @SerializedName("benefit_remainder")
    private Integer benefitRemainder;

    @SerializedName("benefit_countdown")
    private Integer benefitCountdown;

    @SerializedName("period_zh")
    private String periodZh;

    @SerializedName("is_presenter")
    private Boolean isPresenter;

    @SerializedName("is_guest")
    private Boolean isGuest;

    @SerializedName("has_series_joined")
    private Boolean hasSeriesJoined;

    /**
     * goingSemester is a Promotion and newSemester further down is a NewSemester; each is filled
     * only from its own key.
     */
    @SerializedName("going_semester")
    private Promotion goingSemester;

    @SerializedName("subscribes_count")
    private Integer subscribesCount;

    @SerializedName("assistant_name")
    private String assistantName;

    @SerializedName("image")
    private String image;

    /**
     * group and groupOrder are separate nested objects of types GroupBuy and GroupOrder, read from
     * different keys.
     */
    @SerializedName("group")
    private GroupBuy group;

    @SerializedName("learned_days_count")
    private Integer learnedDaysCount;

    @SerializedName("is_presell")
    private Boolean isPresell;

    @SerializedName("date_presell")
    private String datePresell;

    @SerializedName("is_reserved")
    private Boolean isReserved;

    @SerializedName("is_allow_reserve")
    private Boolean isAllowReserve;

    @SerializedName("is_benefit")
    private Boolean isBenefit;

    @SerializedName("is_free")
    private Boolean isFree;

    /**
     * price and actualPrice are integers as received; the class neither converts nor compares
     * them.
     */
    @SerializedName("price")
    private Integer price;

    @SerializedName("actual_price")
    private Integer actualPrice;

    /**
     * settings is a nested CourseSettings and is null when the key is absent, so check it before
     * calling its getters.
     */
    @SerializedName("settings")
    private CourseSettings settings;

    @SerializedName("last_read_lesson")
    private String lastReadLesson;

    @SerializedName("type")
    private String type;

    @SerializedName("group_order")
    private GroupOrder groupOrder;

    @SerializedName("date_last_updated")
    private String dateLastUpdated;

    /**
     * formatDateLastUpdated is a second, preformatted string kept beside dateLastUpdated; both
     * come straight from the JSON.
     */
    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;

    @SerializedName("title_last_updated")
    private String titleLastUpdated;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("content")
    private String content;

    @SerializedName("html_content")
    private String htmlContent;

    public Account getAccount() {
        return account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public Integer getActualPrice() {
        return actualPrice;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public Integer getBenefitCountdown() {
        return benefitCountdown;
    }

    /**
     * benefitCountdown is the only benefit field with a setter; changing it leaves
     * benefitRemainder and settings untouched.
     */
    public void setBenefitCountdown(Integer benefitCountdown) {
        this.benefitCountdown = benefitCountdown;
    }

    public Integer getBenefitRemainder() {
        return benefitRemainder;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getDateStart() {
        return dateStart;
    }

    public Promotion getGoingSemester() {
        return goingSemester;
    }

    public Boolean getHasSeriesJoined() {
        return hasSeriesJoined;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the identifier on a parsed instance; no other field is updated with it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public Boolean getIsAllowReserve() {
        return isAllowReserve;
    }

    public Boolean getIsBenefit() {
        return isBenefit;
    }

    public Boolean getIsEnded() {
        return isEnded;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public Boolean getIsGuest() {
        return isGuest;
    }

    public Boolean getIsPresell() {
        return isPresell;
    }

    public Boolean getIsPresenter() {
        return isPresenter;
    }

    public Boolean getIsReserved() {
        return isReserved;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public Integer getLearnedDaysCount() {
        return learnedDaysCount;
    }

    public Integer getLeftMembersCount() {
        return leftMembersCount;
    }

    public Integer getMaxMembersCount() {
        return maxMembersCount;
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

    public String getPresenterGender() {
        return presenterGender;
    }

    public Integer getPrice() {
        return price;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public CourseSettings getSettings() {
        return settings;
    }

    /**
     * getSubtitle and getSubTitle both return the same subtitle field, so either gives identical
     * results.
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * title is a separate JSON key from name; a payload may carry either, and getTitle never falls
     * back to name.
     */
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subtitle;
    }

    /**
     * cover is distinct from coverImage and image; each getter returns only its own key's value.
     */
    @SerializedName("cover")
    private String cover;

    public String getCover() {
        return cover;
    }

    @SerializedName("author")
    private com.veltadex.api.model2.Account author;

    public com.veltadex.api.model2.Account getAuthor() {
        return author;
    }

    /**
     * isPurchased is separate from isSubscribed and isFree; no getter combines them.
     */
    @SerializedName("is_purchased")
    private Boolean isPurchased;

    public Boolean getIsPurchased() {
        return isPurchased;
    }

    @SerializedName("new_semester")
    private NewSemester newSemester;

    public NewSemester getNewSemester() {
        return newSemester;
    }

    @SerializedName("is_latest_semester")
    private Boolean isLatestSemester;

    public Boolean getIsLatestSemester() {
        return isLatestSemester;
    }

    /**
     * Despite the parameter name, this writes title, not name, so getName is unchanged.
     */
    public void setTitle(String name) {
        this.title = name;
    }

    /**
     * Writes cover only; getCoverImage still returns the value parsed from "cover_image".
     */
    public void setCover(String coverImage) {
        this.cover = coverImage;
    }
}

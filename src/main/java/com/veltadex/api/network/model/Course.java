/*
 * Holds one course as Gson reads it from a JSON response. It carries prices, counts, flags, dates
 * kept as strings and HTML content, plus nested objects for settings, the bonus goal, goal
 * progress, group buying, the current series, coupon, benefit, renewal, status and prompt info.
 * Gson fills each private field by reflection from its annotated key and leaves it null when the
 * key is absent, so any getter here may return null, including the Boolean and Integer ones.
 * Fields declared lower down are parsed the same way as those at the top. Setters let callers
 * overwrite the id, name, title, cover, narrow image and benefit countdown after parsing.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Course {
    /**
     * Prices are Integer values taken as-is from the JSON, with no unit conversion or rounding
     * here; a value beyond int range makes the parse fail.
     */
    @SerializedName("witness_price")
    private Integer witnessPrice;

    @SerializedName("activity_title")
    private String activityTitle;

    @SerializedName("actual_price_type")
    private String actualPriceType;

    @SerializedName("has_series_joined")
    private Boolean hasSeriesJoined;

    @SerializedName("presenter_gender")
    private String presenterGender;

    @SerializedName("max_members_count")
    private Integer maxMembersCount;

    /**
     * Gson builds the PriceOption elements from this field's declared generic type. An absent key
     * leaves the list null rather than empty.
     */
    @SerializedName("renewal_packages")
    private List<PriceOption> renewalPackages;

    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("price")
    private Integer price;

    @SerializedName("is_assistant")
    private Boolean isAssistant;

    @SerializedName("title_last_updated")
    private String titleLastUpdated;

    @SerializedName("activity_summary")
    private String activitySummary;

    @SerializedName("is_guest")
    private Boolean isGuest;

    @SerializedName("id")
    private String id;

    @SerializedName("is_activity")
    private Boolean isActivity;

    /**
     * Gson parses nested objects like this one recursively under the same rules, so a missing
     * settings key yields a null settings object, not an object whose fields are null.
     */
    @SerializedName("settings")
    private ColumnSettings settings;

    @SerializedName("column_goal")
    private ColumnBonus columnGoal;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("type")
    private String type;

    @SerializedName("is_presell")
    private Boolean isPresell;

    @SerializedName("is_ended")
    private Boolean isEnded;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("group_order")
    private GroupOrder groupOrder;

    @SerializedName("activity_url")
    private String activityUrl;

    @SerializedName("name")
    private String name;

    /**
     * goal and column_goal are different keys with different types: this one holds a GoalProgress,
     * while columnGoal holds a ColumnBonus.
     */
    @SerializedName("goal")
    private GoalProgress goal;

    @SerializedName("guests_count")
    private Integer guestsCount;

    @SerializedName("goals_count")
    private Integer goalsCount;

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("subscribes_count")
    private Integer subscribesCount;

    @SerializedName("is_reserved")
    private Boolean isReserved;

    @SerializedName("is_presenter")
    private Boolean isPresenter;

    @SerializedName("image")
    private String image;

    /**
     * going_semester is parsed into a ColumnSeries, the same type the model package uses for a
     * series.
     */
    @SerializedName("going_semester")
    private ColumnSeries goingSemester;

    @SerializedName("is_allow_reserve")
    private Boolean isAllowReserve;

    @SerializedName("is_allow_goal")
    private Boolean isAllowGoal;

    /**
     * The HTML and plain variants of the content arrive as separate strings, and nothing here
     * derives one from the other.
     */
    @SerializedName("html_content_b")
    private String htmlContentB;

    @SerializedName("benefit_remainder")
    private Integer benefitRemainder;

    @SerializedName("html_content")
    private String htmlContent;

    /**
     * Parsed from the group key. group_order above also carries a GroupBuy inside its GroupOrder,
     * and that one is read independently of this field.
     */
    @SerializedName("group")
    private GroupBuy group;

    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;

    /**
     * This value has a setter, so the number read from benefit_countdown can later be replaced on
     * this instance; the class never changes it on its own.
     */
    @SerializedName("benefit_countdown")
    private Integer benefitCountdown;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("left_members_count")
    private Integer leftMembersCount;

    @SerializedName("content")
    private String content;

    @SerializedName("assistant_name")
    private String assistantName;

    @SerializedName("content_b")
    private String contentB;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("assistant_prompt")
    private String assistantPrompt;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_benefit_end")
    private String dateBenefitEnd;

    @SerializedName("date_presell")
    private String datePresell;

    @SerializedName("assistants_count")
    private Integer assistantsCount;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_last_updated")
    private String dateLastUpdated;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("period_zh")
    private String periodZh;

    @SerializedName("activity_price")
    private Integer activityPrice;

    @SerializedName("account")
    private UserAccount account;

    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;

    public UserAccount getAccount() {
        return account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public Integer getActivityPrice() {
        return activityPrice;
    }

    public String getActivitySummary() {
        return activitySummary;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public Integer getActualPrice() {
        return actualPrice;
    }

    public String getActualPriceType() {
        return actualPriceType;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public String getAssistantPrompt() {
        return assistantPrompt;
    }

    public Integer getAssistantsCount() {
        return assistantsCount;
    }

    public Integer getBenefitCountdown() {
        return benefitCountdown;
    }

    /**
     * Overwrites the parsed countdown with the given value, null included; the change affects only
     * this object.
     */
    public void setBenefitCountdown(Integer benefitCountdown) {
        this.benefitCountdown = benefitCountdown;
    }

    public Integer getBenefitRemainder() {
        return benefitRemainder;
    }

    public ColumnBonus getColumnGoal() {
        return columnGoal;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getDateBenefitEnd() {
        return dateBenefitEnd;
    }

    public String getDateStart() {
        return dateStart;
    }

    public GoalProgress getGoal() {
        return goal;
    }

    public Integer getGoalsCount() {
        return goalsCount;
    }

    public ColumnSeries getGoingSemester() {
        return goingSemester;
    }

    public Boolean getHasSeriesJoined() {
        return hasSeriesJoined;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the id read from the JSON, so getId returns the new value from then on.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public Boolean getIsActivity() {
        return isActivity;
    }

    public Boolean getIsAllowGoal() {
        return isAllowGoal;
    }

    public Boolean getIsAllowReserve() {
        return isAllowReserve;
    }

    public Boolean getIsAssistant() {
        return isAssistant;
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

    /**
     * Writes the field mapped to the title key, which is declared further down; getTitle returns
     * whatever was set here.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Although named for a cover, this writes coverImage, the field behind cover_image and
     * getCoverImage; image and narrowImage are left as they were.
     */
    public void setCover(String cover) {
        this.coverImage = cover;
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

    public List<PriceOption> getRenewalPackages() {
        return renewalPackages;
    }

    /**
     * Reads seriesId, which Java allows to be declared later in the class; Gson fills it from
     * series_id.
     */
    public String getSeriesId() {
        return seriesId;
    }

    public ColumnSettings getSettings() {
        return settings;
    }

    public String getSubscriptionPrompt() {
        return subscriptionPrompt;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getType() {
        return type;
    }

    /**
     * The fields from here down are filled in the same Gson parse as the ones above; only their
     * place in the source differs.
     */
    @SerializedName("series_id")
    private String seriesId;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("coupon_info")
    private CouponInfo couponInfo;

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    @SerializedName("benefit")
    private CourseBenefit benefit;

    public CourseBenefit getBenefit() {
        return benefit;
    }

    /**
     * A plain string parsed independently of the nested benefit object above it.
     */
    @SerializedName("benefit_status")
    private String benefitStatus;

    public String getBenefitStatus() {
        return benefitStatus;
    }

    @SerializedName("renewal")
    private Renewal renewal;

    public Renewal getRenewal() {
        return renewal;
    }

    @SerializedName("status")
    private CourseStatus status;

    public CourseStatus getStatus() {
        return status;
    }

    /**
     * owner, author and account are three independent UserAccount fields, each read from its own
     * key, so any one can be null while the others are set.
     */
    @SerializedName("owner")
    private UserAccount owner;

    public UserAccount getOwner() {
        return owner;
    }

    @SerializedName("author")
    private UserAccount author;

    public UserAccount getAuthor() {
        return author;
    }

    @SerializedName("is_paid")
    private Boolean isPaid;

    public Boolean getIsPaid() {
        return isPaid;
    }

    @SerializedName("operation_enabled")
    private Boolean operationEnabled;

    public Boolean getOperationEnabled() {
        return operationEnabled;
    }

    @SerializedName("product_id")
    private String productId;

    public String getProductId() {
        return productId;
    }

    /**
     * Filled from the title key; setTitle above overwrites this same field.
     */
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    @SerializedName("prompt_info")
    private PromptInfo promptInfo;

    public PromptInfo getPromptInfo() {
        return promptInfo;
    }

    /**
     * Returns the same isSubscribed field as getIsSubscribed, null included; the two methods
     * differ only in name.
     */
    public Boolean isIsSubscribed() {
        return isSubscribed;
    }

    /**
     * Reads the same field as getSubtitle, both returning the value parsed from the subtitle key.
     */
    public String getSubTitle() {
        return subtitle;
    }
}

package com.veltadex.mentor.fantasub.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson data holder for a column. It shares its JSON keys with BannerColumn but lacks
 * date_last_updated and title_last_updated, so those keys are ignored when parsed into this class.
 * Fields are filled by reflection, so setters do not run during parsing.
 */
public class Column {

    /**
     * account is the nested object and accountId the bare numeric key. Nothing here keeps them
     * consistent, and either may be null.
     */
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("assistant_name")
    private String assistantName;
    @SerializedName("assistant_prompt")
    private String assistantPrompt;
    @SerializedName("content")
    private String content;
    @SerializedName("cover_image")
    private String coverImage;
    /**
     * Dates are raw strings exactly as received; nothing in this class parses, compares or
     * validates them.
     */
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_end")
    private String dateEnd;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("date_start")
    private String dateStart;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    /**
     * Boolean, so an absent key gives null rather than false.
     */
    @SerializedName("is_subscribed")
    private Boolean isSubscribed;
    /**
     * leftMembersCount and maxMembersCount are independent server values; no check ties one to the
     * other, and either may be null.
     */
    @SerializedName("left_members_count")
    private Integer leftMembersCount;
    @SerializedName("max_members_count")
    private Integer maxMembersCount;
    @SerializedName("name")
    private String name;
    @SerializedName("narrow_image")
    private String narrowImage;
    /**
     * periodZh and presenterGender keep the server's text unchanged; no allowed values are
     * enforced here.
     */
    @SerializedName("period_zh")
    private String periodZh;
    @SerializedName("presenter_gender")
    private String presenterGender;
    /**
     * An Integer that is null when absent; nothing here converts or bounds it.
     */
    @SerializedName("price")
    private Integer price;
    /**
     * A missing key leaves settings null rather than a default ColumnSettingsLite.
     */
    @SerializedName("settings")
    private ColumnSettingsLite settings;
    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;
    @SerializedName("subtitle")
    private String subtitle;

    /**
     * 
     * @return
     *     The account
     */
    public Account getAccount() {
        return account;
    }

    /**
     * 
     * @param account
     *     The account
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * 
     * @return
     *     The accountId
     */
    public Integer getAccountId() {
        return accountId;
    }

    /**
     * 
     * @param accountId
     *     The account_id
     */
    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * 
     * @return
     *     The assistantName
     */
    public String getAssistantName() {
        return assistantName;
    }

    /**
     * 
     * @param assistantName
     *     The assistant_name
     */
    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    /**
     * 
     * @return
     *     The assistantPrompt
     */
    public String getAssistantPrompt() {
        return assistantPrompt;
    }

    /**
     * 
     * @param assistantPrompt
     *     The assistant_prompt
     */
    public void setAssistantPrompt(String assistantPrompt) {
        this.assistantPrompt = assistantPrompt;
    }

    /**
     * 
     * @return
     *     The content
     */
    public String getContent() {
        return content;
    }

    /**
     * 
     * @param content
     *     The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 
     * @return
     *     The coverImage
     */
    public String getCoverImage() {
        return coverImage;
    }

    /**
     * 
     * @param coverImage
     *     The cover_image
     */
    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    /**
     * 
     * @return
     *     The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * 
     * @param dateCreated
     *     The date_created
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * 
     * @return
     *     The dateEnd
     */
    public String getDateEnd() {
        return dateEnd;
    }

    /**
     * 
     * @param dateEnd
     *     The date_end
     */
    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * 
     * @return
     *     The datePublished
     */
    public String getDatePublished() {
        return datePublished;
    }

    /**
     * 
     * @param datePublished
     *     The date_published
     */
    public void setDatePublished(String datePublished) {
        this.datePublished = datePublished;
    }

    /**
     * 
     * @return
     *     The dateStart
     */
    public String getDateStart() {
        return dateStart;
    }

    /**
     * 
     * @param dateStart
     *     The date_start
     */
    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    /**
     * 
     * @return
     *     The dateUpdated
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * 
     * @param dateUpdated
     *     The date_updated
     */
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The image
     */
    public String getImage() {
        return image;
    }

    /**
     * 
     * @param image
     *     The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 
     * @return
     *     The isSubscribed
     */
    public Boolean getIsSubscribed() {
        // Returns null, not false, when is_subscribed was absent; unboxing it unchecked throws
        // NullPointerException.
        return isSubscribed;
    }

    /**
     * 
     * @param isSubscribed
     *     The is_subscribed
     */
    public void setIsSubscribed(Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    /**
     * 
     * @return
     *     The leftMembersCount
     */
    public Integer getLeftMembersCount() {
        return leftMembersCount;
    }

    /**
     * 
     * @param leftMembersCount
     *     The left_members_count
     */
    public void setLeftMembersCount(Integer leftMembersCount) {
        this.leftMembersCount = leftMembersCount;
    }

    /**
     * 
     * @return
     *     The maxMembersCount
     */
    public Integer getMaxMembersCount() {
        return maxMembersCount;
    }

    /**
     * 
     * @param maxMembersCount
     *     The max_members_count
     */
    public void setMaxMembersCount(Integer maxMembersCount) {
        this.maxMembersCount = maxMembersCount;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The narrowImage
     */
    public String getNarrowImage() {
        return narrowImage;
    }

    /**
     * 
     * @param narrowImage
     *     The narrow_image
     */
    public void setNarrowImage(String narrowImage) {
        this.narrowImage = narrowImage;
    }

    /**
     * 
     * @return
     *     The periodZh
     */
    public String getPeriodZh() {
        return periodZh;
    }

    /**
     * 
     * @param periodZh
     *     The period_zh
     */
    public void setPeriodZh(String periodZh) {
        this.periodZh = periodZh;
    }

    /**
     * 
     * @return
     *     The presenterGender
     */
    public String getPresenterGender() {
        return presenterGender;
    }

    /**
     * 
     * @param presenterGender
     *     The presenter_gender
     */
    public void setPresenterGender(String presenterGender) {
        this.presenterGender = presenterGender;
    }

    /**
     * 
     * @return
     *     The price
     */
    public Integer getPrice() {
        return price;
    }

    /**
     * 
     * @param price
     *     The price
     */
    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * 
     * @return
     *     The settings
     */
    public ColumnSettingsLite getSettings() {
        return settings;
    }

    /**
     * 
     * @param settings
     *     The settings
     */
    public void setSettings(ColumnSettingsLite settings) {
        this.settings = settings;
    }

    /**
     * 
     * @return
     *     The subscriptionPrompt
     */
    public String getSubscriptionPrompt() {
        return subscriptionPrompt;
    }

    /**
     * 
     * @param subscriptionPrompt
     *     The subscription_prompt
     */
    public void setSubscriptionPrompt(String subscriptionPrompt) {
        this.subscriptionPrompt = subscriptionPrompt;
    }

    /**
     * 
     * @return
     *     The subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 
     * @param subtitle
     *     The subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}

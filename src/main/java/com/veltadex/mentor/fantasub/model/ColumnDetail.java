/*
 * Holds one JSON object as Gson parses it, with each field bound to a snake_case key through
 * @SerializedName so the Java names can differ from the wire names. Gson fills the fields directly
 * by reflection rather than through the setters, and leaves a field null when its key is missing
 * or null in the JSON. Every number and flag is boxed, so a caller can tell an absent value from
 * zero or false. The nested account and settings objects are parsed by the same rules.
 */
package com.veltadex.mentor.fantasub.model;

import com.google.gson.annotations.SerializedName;

public class ColumnDetail {
    /**
     * Parsed as a nested Account object when the key holds a JSON object, and left null when the
     * key is absent.
     */
    @SerializedName("account")
    private Account account;
    /**
     * Held as an Integer while id below is a String, so comparing the two needs a conversion.
     */
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("assistant_name")
    private String assistantName;
    @SerializedName("assistant_prompt")
    private String assistantPrompt;
    /**
     * Counts are boxed: a missing "assistants_count" yields null, not 0, so unboxing one into an
     * int without a check throws NullPointerException.
     */
    @SerializedName("assistants_count")
    private Integer assistantsCount;
    /**
     * content and html_content are separate keys, each kept as received; nothing in this class
     * converts one into the other.
     */
    @SerializedName("content")
    private String content;
    /**
     * image, cover_image and narrow_image are three independent keys; none falls back to another
     * when it is empty or missing.
     */
    @SerializedName("cover_image")
    private String coverImage;
    /**
     * Every date field keeps the raw JSON string; this class does no parsing or time-zone
     * handling, so callers parse the value themselves.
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
    @SerializedName("guests_count")
    private Integer guestsCount;
    @SerializedName("html_content")
    private String htmlContent;
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    /**
     * These flags are Boolean, not boolean: null means the key was absent, and using one directly
     * as an if condition unboxes it and throws NullPointerException on null.
     */
    @SerializedName("is_assistant")
    private Boolean isAssistant;
    @SerializedName("is_guest")
    private Boolean isGuest;
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("is_subscribed")
    private Boolean isSubscribed;
    /**
     * Stored as received; this class does not derive left_members_count from max_members_count or
     * from any other count.
     */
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
    /**
     * Kept exactly as the JSON integer, with no unit conversion or scaling applied here.
     */
    @SerializedName("price")
    private Integer price;
    /**
     * The nested object's assistant_prompt and subscription_prompt are read independently of the
     * top-level keys with the same names in this class, and neither pair overrides the other.
     */
    @SerializedName("settings")
    private ColumnSettings settings;
    @SerializedName("subscribes_count")
    private Integer subscribesCount;
    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;
    @SerializedName("subtitle")
    private String subtitle;

    public Account getAccount() {
        return account;
    }

    /**
     * Setters change only this in-memory copy; Gson does not call them while parsing, so logic
     * added to a setter will not run for parsed objects.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    public String getAssistantPrompt() {
        return assistantPrompt;
    }

    public void setAssistantPrompt(String assistantPrompt) {
        this.assistantPrompt = assistantPrompt;
    }

    public Integer getAssistantsCount() {
        return assistantsCount;
    }

    public void setAssistantsCount(Integer assistantsCount) {
        this.assistantsCount = assistantsCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getDatePublished() {
        return datePublished;
    }

    public void setDatePublished(String datePublished) {
        this.datePublished = datePublished;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Integer getGuestsCount() {
        return guestsCount;
    }

    public void setGuestsCount(Integer guestsCount) {
        this.guestsCount = guestsCount;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored value, which may be null; Boolean.TRUE.equals(getIsAssistant()) tests it
     * without risking an unboxing exception.
     */
    public Boolean getIsAssistant() {
        return isAssistant;
    }

    public void setIsAssistant(Boolean isAssistant) {
        this.isAssistant = isAssistant;
    }

    public Boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(Boolean isGuest) {
        this.isGuest = isGuest;
    }

    public Boolean getIsPresenter() {
        return isPresenter;
    }

    public void setIsPresenter(Boolean isPresenter) {
        this.isPresenter = isPresenter;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public Integer getLeftMembersCount() {
        return leftMembersCount;
    }

    public void setLeftMembersCount(Integer leftMembersCount) {
        this.leftMembersCount = leftMembersCount;
    }

    public Integer getMaxMembersCount() {
        return maxMembersCount;
    }

    public void setMaxMembersCount(Integer maxMembersCount) {
        this.maxMembersCount = maxMembersCount;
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

    public void setPeriodZh(String periodZh) {
        this.periodZh = periodZh;
    }

    public String getPresenterGender() {
        return presenterGender;
    }

    public void setPresenterGender(String presenterGender) {
        this.presenterGender = presenterGender;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * Returns null when the JSON had no settings object, so a chained call such as
     * getSettings().getPostId() needs a null check first.
     */
    public ColumnSettings getSettings() {
        return settings;
    }

    public void setSettings(ColumnSettings settings) {
        this.settings = settings;
    }

    public Integer getSubscribesCount() {
        return subscribesCount;
    }

    public void setSubscribesCount(Integer subscribesCount) {
        this.subscribesCount = subscribesCount;
    }

    public String getSubscriptionPrompt() {
        return subscriptionPrompt;
    }

    public void setSubscriptionPrompt(String subscriptionPrompt) {
        this.subscriptionPrompt = subscriptionPrompt;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}

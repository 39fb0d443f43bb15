/*
 * Gson model of a column's full detail page: account and author, pricing and activity offer,
 * subscription, reminder and closure state, settings, and the nested latest column and summary.
 * Getters return fields unchanged. isFree and isSubscribed each have two getters that return the
 * same field.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnDetail {

    /**
     * Uses the column Account subclass, which adds Boolean getters over the shared account's
     * presenter, assistant and guest flags.
     */
    @SerializedName("account")
    private Account account;

    /**
     * Prices are Integer, so a missing price, discount_price or activity_price reads null, not 0.
     * Unbox them only after a null check.
     */
    @SerializedName("activity_price")
    private Integer activityPrice;

    @SerializedName("activity_summary")
    private String activitySummary;

    @SerializedName("activity_title")
    private String activityTitle;

    @SerializedName("activity_url")
    private String activityUrl;

    /**
     * answers_count is kept as text, not a number, so parse it before any arithmetic; for example,
     * "12" becomes 12.
     */
    @SerializedName("answers_count")
    private String answersCount;

    @SerializedName("author")
    private Author author;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("creator_nickname")
    private String creatorNickname;

    @SerializedName("description")
    private String description;

    @SerializedName("discount_price")
    private Integer discountPrice;

    @SerializedName("gender")
    private String gender;

    /**
     * Most flags here are Boolean and read null when absent. isPaidAnswerOnly and isCanReply are
     * primitives and read false instead.
     */
    @SerializedName("has_activity")
    private Boolean hasActivity;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("is_closed")
    private Boolean isClosed;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("is_latest")
    private Boolean isLatest;

    @SerializedName("is_paid_answer_only")
    private boolean isPaidAnswerOnly;

    @SerializedName("is_reminded")
    private Boolean isReminded;

    @SerializedName("is_restricted")
    private Boolean isRestricted;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("latest_column")
    private LatestColumn latestColumn;

    @SerializedName("name")
    private String name;

    @SerializedName("period_label")
    private String periodLabel;

    @SerializedName("period_text")
    private String periodText;

    @SerializedName("price")
    private Integer price;

    @SerializedName("price_unit")
    private String priceUnit;

    @SerializedName("remind_id")
    private String remindId;

    /**
     * Same ColumnSettings type that Column uses, so both parse is_post_open, is_answer_open and
     * contact_enabled the same way.
     */
    @SerializedName("settings")
    private ColumnSettings settings;

    @SerializedName("summary")
    private Summary summary;

    @SerializedName("is_can_reply")
    private boolean isCanReply;

    @SerializedName("is_paid")
    private Boolean isPaid;


    public Account getAccount() {
        return account;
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

    public String getAnswersCount() {
        return answersCount;
    }

    public Author getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDiscountPrice() {
        return discountPrice;
    }

    public String getGender() {
        return gender;
    }

    public Boolean getHasActivity() {
        return hasActivity;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Boolean getIsClosed() {
        return isClosed;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    /**
     * Same field as getIsFree. Both return null when is_free was absent, so Boolean.TRUE.equals is
     * the null-safe test.
     */
    public Boolean isFree() {
        return isFree;
    }

    public Boolean getIsLatest() {
        return isLatest;
    }

    public boolean getIsPaidAnswerOnly() {
        return isPaidAnswerOnly;
    }

    public Boolean getIsReminded() {
        return isReminded;
    }

    public Boolean getIsRestricted() {
        return isRestricted;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    /**
     * Returns the same field as getIsSubscribed, with the same null case.
     */
    public Boolean isSubscribed() {
        return isSubscribed;
    }

    public LatestColumn getLatestColumn() {
        return latestColumn;
    }

    public String getName() {
        return name;
    }

    public String getPeriodLabel() {
        return periodLabel;
    }

    public String getPeriodText() {
        return periodText;
    }

    public Integer getPrice() {
        return price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public String getRemindId() {
        return remindId;
    }

    public ColumnSettings getSettings() {
        return settings;
    }

    public Summary getSummary() {
        return summary;
    }

    /**
     * Unlike the Boolean flags, this primitive returns false when is_can_reply is missing.
     */
    public boolean isCanReply() {
        return isCanReply;
    }

    /**
     * isPaid is a Boolean, so a response without is_paid returns null here.
     */
    public Boolean isPaid() {
        return isPaid;
    }

    /**
     * Nested latest_column object, read only for its id. getLatestColumn returns null when the key
     * is absent.
     */
    public static class LatestColumn {

        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }

    }

    /**
     * Nested summary object; only nickname is mapped, and Gson drops its other keys.
     */
    public static class Summary {

        @SerializedName("nickname")
        private String nickname;

        public String getNickname() {
            return nickname;
        }

    }
}

/*
 * Item of RecourseService.listTagRecourses, filled by Gson from snake_case keys. It is the only
 * recourse model here with setters, for isReplied and repliesCount. These setters change only the
 * in-memory object, since no service in this package sends a TagRecourse.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class TagRecourse {

    @SerializedName("account")
    private User account;

    @SerializedName("content")
    private String content;

    @SerializedName("date_finished")
    private String dateFinished;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("expiration_count_down")
    private Integer expirationCountDown;

    /**
     * Nested User; it is null when the key is absent.
     */
    @SerializedName("first_hunter")
    private User firstHunter;

    /**
     * Raw string; it is not parsed into a time value here.
     */
    @SerializedName("first_reply_timedelta")
    private String firstReplyTimedelta;

    @SerializedName("id")
    private String id;

    @SerializedName("images_count")
    private Integer imagesCount;

    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    @SerializedName("is_current_account_related")
    private Boolean isCurrentAccountRelated;

    @SerializedName("is_pro")
    private Boolean isPro;

    @SerializedName("is_replied")
    private Boolean isReplied;

    @SerializedName("is_replyable")
    private Boolean isReplyable;

    @SerializedName("offer")
    private Integer offer;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

    public User getAccount() {
        return account;
    }

    /**
     * Overwrites the value Gson parsed and accepts null, which getIsReplied then returns.
     */
    public void setIsReplied(Boolean isReplied) {
        this.isReplied = isReplied;
    }

    public String getContent() {
        return content;
    }

    /**
     * Boxed count; unboxing a null value throws.
     */
    public Integer getExpirationCountDown() {
        return expirationCountDown;
    }

    public User getFirstHunter() {
        return firstHunter;
    }

    public String getFirstReplyTimedelta() {
        return firstReplyTimedelta;
    }

    public String getId() {
        return id;
    }

    public Integer getImagesCount() {
        return imagesCount;
    }

    public Boolean getIsAnonymous() {
        return isAnonymous;
    }

    public Boolean getIsCurrentAccountRelated() {
        return isCurrentAccountRelated;
    }

    public Boolean getIsReplied() {
        return isReplied;
    }

    public Boolean getIsReplyable() {
        return isReplyable;
    }

    public Integer getOffer() {
        return offer;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    /**
     * Takes the full new count, not an increment. To add one, read getRepliesCount, treat null as
     * 0 and pass, for example, 3 + 1 = 4.
     */
    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }

    public String getStatus() {
        return status;
    }

}

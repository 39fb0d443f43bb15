/*
 * Holds one request record decoded by Gson. Each field is tied to the snake_case JSON key named in
 * its @SerializedName and is reached only through plain getters and setters. The nested account
 * data decodes into Account. Flags and counts are boxed, so keys missing from the response stay
 * null instead of false or 0.
 */
package com.veltadex.mentor.fantatalk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Carries a subset of RecourseDetail's keys, which adds creation date, image, tags and acceptance
 * data. It is a superset of RecourseSimple's keys.
 */
public class Recourse
{
    /**
     * accept_description : string
     * accept_mode : string
     * account : Account
     * content : string
     * date_finished : string
     * date_updated : string
     * expiration_count_down : 0
     * id : string
     * introduction : string
     * is_anonymous : true
     * is_pro : true
     * is_replied : true
     * is_replyable : true
     * offer : 0
     * replies_count : 0
     * status : string
     */

    @SerializedName("accept_description")
    private String acceptDescription;
    /**
     * Kept as the raw string from the response; no set of allowed values is checked here.
     */
    @SerializedName("accept_mode")
    private String acceptMode;
    @SerializedName("account")
    private Account account;
    @SerializedName("content")
    private String content;
    @SerializedName("date_finished")
    private String dateFinished;
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * A boxed Integer copied as received. Nothing here counts it down, so it grows stale as time
     * passes after decoding.
     */
    @SerializedName("expiration_count_down")
    private Integer expirationCountDown;
    @SerializedName("id")
    private String id;
    @SerializedName("introduction")
    private String introduction;
    /**
     * The getter is getIsAnonymous, not isAnonymous. Boolean.TRUE.equals(getIsAnonymous()) reads
     * null as false without unboxing.
     */
    @SerializedName("is_anonymous")
    private Boolean isAnonymous;
    @SerializedName("is_pro")
    private Boolean isPro;
    @SerializedName("is_replied")
    private Boolean isReplied;
    @SerializedName("is_replyable")
    private Boolean isReplyable;
    /**
     * An Integer, so a fractional amount in the JSON fails Gson's number conversion rather than
     * being rounded.
     */
    @SerializedName("offer")
    private Integer offer;
    @SerializedName("replies_count")
    private Integer repliesCount;
    /**
     * A free-form string from the response; compare it with equals, not ==.
     */
    @SerializedName("status")
    private String status;

    public String getAcceptDescription() {
        return acceptDescription;
    }

    public void setAcceptDescription(String acceptDescription) {
        this.acceptDescription = acceptDescription;
    }

    public String getAcceptMode() {
        return acceptMode;
    }

    public void setAcceptMode(String acceptMode) {
        this.acceptMode = acceptMode;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateFinished() {
        return dateFinished;
    }

    public void setDateFinished(String dateFinished) {
        this.dateFinished = dateFinished;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Integer getExpirationCountDown() {
        return expirationCountDown;
    }

    public void setExpirationCountDown(Integer expirationCountDown) {
        this.expirationCountDown = expirationCountDown;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Boolean getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(Boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public Boolean getIsPro() {
        return isPro;
    }

    public void setIsPro(Boolean isPro) {
        this.isPro = isPro;
    }

    public Boolean getIsReplied() {
        return isReplied;
    }

    public void setIsReplied(Boolean isReplied) {
        this.isReplied = isReplied;
    }

    public Boolean getIsReplyable() {
        return isReplyable;
    }

    public void setIsReplyable(Boolean isReplyable) {
        this.isReplyable = isReplyable;
    }

    public Integer getOffer() {
        return offer;
    }

    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}

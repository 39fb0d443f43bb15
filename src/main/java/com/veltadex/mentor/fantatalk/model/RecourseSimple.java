/*
 * Gson target for the smallest request summary: nine fields, each bound to the snake_case key in
 * its @SerializedName, with plain getters and setters. Its keys are a subset of Recourse's. It
 * leaves out the finish date, expiration countdown, introduction, acceptance settings, and the
 * anonymous and replied flags.
 */
package com.veltadex.mentor.fantatalk.model;

import com.google.gson.annotations.SerializedName;

public class RecourseSimple
{


    /**
     * account : Account
     * content : string
     * date_updated : string
     * id : string
     * is_pro : true
     * is_replyable : true
     * offer : 0
     * replies_count : 0
     * status : string
     */

    @SerializedName("account")
    private Account account;
    @SerializedName("content")
    private String content;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_pro")
    private Boolean isPro;
    /**
     * Boxed, so a missing key gives null, and unboxing that null in an if throws
     * NullPointerException.
     */
    @SerializedName("is_replyable")
    private Boolean isReplyable;
    @SerializedName("offer")
    private Integer offer;
    /**
     * A server-side count copied as received; it is not tied to any list of replies held here.
     */
    @SerializedName("replies_count")
    private Integer repliesCount;
    @SerializedName("status")
    private String status;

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

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsPro() {
        return isPro;
    }

    public void setIsPro(Boolean isPro) {
        this.isPro = isPro;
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

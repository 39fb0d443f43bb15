/*
 * Binds to JSON, through Gson, a question record that also carries limited-free timing, with
 * @SerializedName mapping each snake_case key to a field. Besides the usual question keys it reads
 * free_time_remaining and remaining_seconds, along with the is_free and is_limit_free flags, all
 * as boxed values. Gson sets the fields directly and the accessors only pass values through, so a
 * missing key shows up as null from its getter.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class LimitFreeQuestion {

    /**
     * asker and respondent are nested Account objects; respondentId is a separate numeric key and
     * is not checked against respondent.
     */
    @SerializedName("asker")
    private Account asker;

    @SerializedName("content")
    private String content;

    /**
     * Kept as the raw JSON date strings, not parsed.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * free_time_remaining and remaining_seconds are two separate keys read into two fields;
     * nothing here derives one from the other or keeps them in step.
     */
    @SerializedName("free_time_remaining")
    private Integer freeTimeRemaining;

    @SerializedName("id")
    private String id;

    @SerializedName("images_count")
    private Integer imagesCount;

    @SerializedName("is_all_free")
    private Boolean isAllFree;

    /**
     * is_free, is_limit_free and is_all_free are read as three independent Booleans, and the class
     * applies no rule that links them.
     */
    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("is_limit_free")
    private Boolean isLimitFree;

    @SerializedName("listenings_count")
    private Integer listeningsCount;

    @SerializedName("offer")
    private Integer offer;

    /**
     * A null here means the key was absent or was JSON null, not zero. Only whole numbers that fit
     * in an int can be held.
     */
    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;

    @SerializedName("respondent")
    private Account respondent;

    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("status")
    private String status;

    /**
     * status and type are free strings, and no set of allowed values is enforced here.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("visitor_count")
    private Integer visitorCount;

    public Account getAsker() {
        return asker;
    }

    public void setAsker(Account asker) {
        this.asker = asker;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * Returns the boxed value as stored, so a caller doing arithmetic must check for null before
     * unboxing.
     */
    public Integer getFreeTimeRemaining() {
        return freeTimeRemaining;
    }

    public void setFreeTimeRemaining(Integer freeTimeRemaining) {
        this.freeTimeRemaining = freeTimeRemaining;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(Integer imagesCount) {
        this.imagesCount = imagesCount;
    }

    public Boolean getIsAllFree() {
        return isAllFree;
    }

    public void setIsAllFree(Boolean isAllFree) {
        this.isAllFree = isAllFree;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    public Boolean getIsLimitFree() {
        return isLimitFree;
    }

    public void setIsLimitFree(Boolean isLimitFree) {
        this.isLimitFree = isLimitFree;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    public Integer getOffer() {
        return offer;
    }

    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    public Integer getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(Integer remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public Account getRespondent() {
        return respondent;
    }

    public void setRespondent(Account respondent) {
        this.respondent = respondent;
    }

    public Integer getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(Integer respondentId) {
        this.respondentId = respondentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(Integer visitorCount) {
        this.visitorCount = visitorCount;
    }

}

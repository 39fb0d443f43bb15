package com.veltadex.mentor.fantafeed.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model. id is a String, while accountId and respondentId are Integers; the types differ, so
 * compare ids carefully. All numeric and flag fields are boxed and become null when absent.
 */
public class QuestionWithFree {

    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("content")
    private String content;
    /**
     * Left unparsed as the server's string.
     */
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * Kept as the raw string with no fixed set of values checked here. It is read independently of
     * isFree.
     */
    @SerializedName("free_type")
    private String freeType;
    @SerializedName("id")
    private String id;
    /**
     * Boxed Boolean; null means the key was absent, not false. The same holds for isViewable.
     */
    @SerializedName("is_free")
    private Boolean isFree;
    @SerializedName("is_viewable")
    private Boolean isViewable;
    @SerializedName("listenings_count")
    private Integer listeningsCount;
    /**
     * Whole seconds as sent. A null here means absent, not zero.
     */
    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;
    @SerializedName("respondent_id")
    private Integer respondentId;
    /**
     * Raw string; no values are validated by this class.
     */
    @SerializedName("type")
    private String type;

    /**
     * @return The accountId
     */
    public Integer getAccountId() {
        return accountId;
    }

    /**
     * @param accountId The account_id
     */
    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return The dateUpdated
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * @param dateUpdated The date_updated
     */
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * @return The freeType
     */
    public String getFreeType() {
        return freeType;
    }

    /**
     * @param freeType The free_type
     */
    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The isFree
     */
    public Boolean getIsFree() {
        return isFree;
    }

    /**
     * @param isFree The is_free
     */
    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    /**
     * @return The isViewable
     */
    public Boolean getIsViewable() {
        return isViewable;
    }

    /**
     * @param isViewable The is_viewable
     */
    public void setIsViewable(Boolean isViewable) {
        this.isViewable = isViewable;
    }

    /**
     * @return The listeningsCount
     */
    public Integer getListeningsCount() {
        return listeningsCount;
    }

    /**
     * @param listeningsCount The listenings_count
     */
    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    /**
     * @return The remainingSeconds
     */
    public Integer getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * @param remainingSeconds The remaining_seconds
     */
    public void setRemainingSeconds(Integer remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * @return The respondentId
     */
    public Integer getRespondentId() {
        return respondentId;
    }

    /**
     * @param respondentId The respondent_id
     */
    public void setRespondentId(Integer respondentId) {
        this.respondentId = respondentId;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }
}

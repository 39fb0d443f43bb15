package com.veltadex.mentor.fantafeedv2.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a question without its answer. QuestionWithFreeAndAnswer repeats these fields and
 * adds answer with no shared type, so an edit here must be copied there.
 */
@SuppressWarnings("unused")
public class QuestionWithFree {

    /**
     * id
     */
    @SerializedName("account_id")
    private Integer accountId;
    /**
     * 问题描述
     */
    @SerializedName("content")
    private String content;
    /**
     * 更新时间
     */
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * 免费类型
     */
    @SerializedName("free_type")
    private String freeType;
    /**
     * 问题 ID
     */
    @SerializedName("id")
    private String id;
    /**
     * 是否为免费问题
     */
    @SerializedName("is_free")
    private Boolean isFree;
    /**
     * 是否赞过这条提问
     */
    @SerializedName("is_liked")
    private Boolean isLiked;
    /**
     * 点赞数
     */
    @SerializedName("likings_count")
    private Integer likingsCount;
    /**
     * 收听数
     */
    @SerializedName("listenings_count")
    private Integer listeningsCount;
    /**
     * 剩余时间(s)
     */
    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;
    /**
     * 回答者 ID
     */
    @SerializedName("respondent_id")
    private Integer respondentId;
    /**
     * 提问类型
     */
    @SerializedName("type")
    private String type;

    /**
     * Counts and flags use Integer and Boolean, so a missing key stays null instead of becoming 0
     * or false. Unboxing such a value to int or boolean throws NullPointerException.
     */
    public QuestionWithFree() {

    }

    /**
     * id
     *
     * @return accountId
     */
    public Integer getAccountId() {
        return accountId;
    }

    /**
     * id
     *
     * @param accountId id
     */
    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * 问题描述
     *
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * 问题描述
     *
     * @param content 问题描述
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 更新时间
     *
     * @return dateUpdated
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * 更新时间
     *
     * @param dateUpdated 更新时间
     */
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * 免费类型
     *
     * @return freeType
     */
    public String getFreeType() {
        return freeType;
    }

    /**
     * 免费类型
     *
     * @param freeType 免费类型
     */
    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    /**
     * 问题 ID
     *
     * @return id
     */
    public String getId() {
        // The question ID is a String, while accountId and respondentId are Integer. The two kinds
        // of ID cannot be compared without conversion.
        return id;
    }

    /**
     * 问题 ID
     *
     * @param id 问题 ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 是否为免费问题
     *
     * @return isFree
     */
    public Boolean getIsFree() {
        // Returns the boxed value. Null means the key was absent, which is neither free nor not
        // free.
        return isFree;
    }

    /**
     * 是否为免费问题
     *
     * @param isFree 是否为免费问题
     */
    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    /**
     * 是否赞过这条提问
     *
     * @return isLiked
     */
    public Boolean getIsLiked() {
        return isLiked;
    }

    /**
     * 是否赞过这条提问
     *
     * @param isLiked 是否赞过这条提问
     */
    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * 点赞数
     *
     * @return likingsCount
     */
    public Integer getLikingsCount() {
        return likingsCount;
    }

    /**
     * 点赞数
     *
     * @param likingsCount 点赞数
     */
    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    /**
     * 收听数
     *
     * @return listeningsCount
     */
    public Integer getListeningsCount() {
        return listeningsCount;
    }

    /**
     * 收听数
     *
     * @param listeningsCount 收听数
     */
    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    /**
     * 剩余时间(s)
     *
     * @return remainingSeconds
     */
    public Integer getRemainingSeconds() {
        // A snapshot taken when the response was parsed. The stored value does not count down as
        // time passes.
        return remainingSeconds;
    }

    /**
     * 剩余时间(s)
     *
     * @param remainingSeconds 剩余时间(s)
     */
    public void setRemainingSeconds(Integer remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * 回答者 ID
     *
     * @return respondentId
     */
    public Integer getRespondentId() {
        return respondentId;
    }

    /**
     * 回答者 ID
     *
     * @param respondentId 回答者 ID
     */
    public void setRespondentId(Integer respondentId) {
        this.respondentId = respondentId;
    }

    /**
     * 提问类型
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * 提问类型
     *
     * @param type 提问类型
     */
    public void setType(String type) {
        this.type = type;
    }

}

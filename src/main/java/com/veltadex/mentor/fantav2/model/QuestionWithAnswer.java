package com.veltadex.mentor.fantav2.model;

import com.google.gson.annotations.SerializedName;

public class QuestionWithAnswer {

    /**
     * The ids here are Integer, so compare them with equals rather than ==.
     */
    @SerializedName("account_id")
    private Integer accountId;

    /**
     * answer is read as AnswerInPublicList here, while QuestionDetail reads the same key as
     * Answer.
     */
    @SerializedName("answer")
    private AnswerInPublicList answer;

    @SerializedName("asker")
    private AccountLite asker;

    @SerializedName("content")
    private String content;

    /**
     * Dates stay as raw JSON strings and are not parsed in this class.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("discussions_count")
    private Integer discussionsCount;

    @SerializedName("free_type")
    private String freeType;

    @SerializedName("id")
    private String id;

    @SerializedName("images_count")
    private Integer imagesCount;

    @SerializedName("is_free")
    private Boolean isFree;

    /**
     * isSticky is null when is_sticky is absent, which is not the same as false.
     */
    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("listenings_count")
    private Integer listeningsCount;

    @SerializedName("offer")
    private Integer offer;

    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;

    @SerializedName("respondent")
    private AccountLite respondent;

    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

    /**
     *
     * @return
     * The accountId
     */
    public Integer getAccountId() {
        return accountId;
    }

    /**
     *
     * @param accountId
     * The account_id
     */
    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     *
     * @return
     * The answer
     */
    public AnswerInPublicList getAnswer() {
        // This is null when the JSON has no answer key, so callers check before using it.
        return answer;
    }

    /**
     *
     * @param answer
     * The answer
     */
    public void setAnswer(AnswerInPublicList answer) {
        this.answer = answer;
    }

    /**
     *
     * @return
     * The asker
     */
    public AccountLite getAsker() {
        return asker;
    }

    /**
     *
     * @param asker
     * The asker
     */
    public void setAsker(AccountLite asker) {
        this.asker = asker;
    }

    /**
     *
     * @return
     * The content
     */
    public String getContent() {
        return content;
    }

    /**
     *
     * @param content
     * The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     *
     * @return
     * The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     *
     * @param dateCreated
     * The date_created
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     *
     * @return
     * The dateUpdated
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     *
     * @param dateUpdated
     * The date_updated
     */
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     *
     * @return
     * The discussionsCount
     */
    public Integer getDiscussionsCount() {
        return discussionsCount;
    }

    /**
     *
     * @param discussionsCount
     * The discussions_count
     */
    public void setDiscussionsCount(Integer discussionsCount) {
        this.discussionsCount = discussionsCount;
    }

    /**
     *
     * @return
     * The freeType
     */
    public String getFreeType() {
        return freeType;
    }

    /**
     *
     * @param freeType
     * The free_type
     */
    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The imagesCount
     */
    public Integer getImagesCount() {
        return imagesCount;
    }

    /**
     *
     * @param imagesCount
     * The images_count
     */
    public void setImagesCount(Integer imagesCount) {
        this.imagesCount = imagesCount;
    }

    /**
     *
     * @return
     * The isFree
     */
    public Boolean getIsFree() {
        // This returns null when is_free was absent. Boolean.TRUE.equals(...) keeps conditions
        // from throwing.
        return isFree;
    }

    /**
     *
     * @param isFree
     * The is_free
     */
    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    /**
     *
     * @return
     * The isSticky
     */
    public Boolean getIsSticky() {
        // Unboxing a null result here throws NullPointerException.
        return isSticky;
    }

    /**
     *
     * @param isSticky
     * The is_sticky
     */
    public void setIsSticky(Boolean isSticky) {
        this.isSticky = isSticky;
    }

    /**
     *
     * @return
     * The listeningsCount
     */
    public Integer getListeningsCount() {
        return listeningsCount;
    }

    /**
     *
     * @param listeningsCount
     * The listenings_count
     */
    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    /**
     *
     * @return
     * The offer
     */
    public Integer getOffer() {
        return offer;
    }

    /**
     *
     * @param offer
     * The offer
     */
    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    /**
     *
     * @return
     * The remainingSeconds
     */
    public Integer getRemainingSeconds() {
        // This is null when remaining_seconds is absent. Check it before unboxing to int.
        return remainingSeconds;
    }

    /**
     *
     * @param remainingSeconds
     * The remaining_seconds
     */
    public void setRemainingSeconds(Integer remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     *
     * @return
     * The respondent
     */
    public AccountLite getRespondent() {
        return respondent;
    }

    /**
     *
     * @param respondent
     * The respondent
     */
    public void setRespondent(AccountLite respondent) {
        this.respondent = respondent;
    }

    /**
     *
     * @return
     * The respondentId
     */
    public Integer getRespondentId() {
        return respondentId;
    }

    /**
     *
     * @param respondentId
     * The respondent_id
     */
    public void setRespondentId(Integer respondentId) {
        this.respondentId = respondentId;
    }

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The type
     */
    public String getType() {
        return type;
    }

    /**
     *
     * @param type
     * The type
     */
    public void setType(String type) {
        this.type = type;
    }
}

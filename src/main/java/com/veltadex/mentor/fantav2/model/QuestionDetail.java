package com.veltadex.mentor.fantav2.model;

import com.google.gson.annotations.SerializedName;

public class QuestionDetail {

    /**
     * accountId and respondentId are Integer, so compare them with equals. Using == on boxed
     * values outside -128..127 compares references.
     */
    @SerializedName("account_id")
    private Integer accountId;

    /**
     * answer is typed Answer here, whereas QuestionWithAnswer and TenantQuestion read the same key
     * as AnswerInPublicList. The two types are not interchangeable.
     */
    @SerializedName("answer")
    private Answer answer;

    @SerializedName("asker")
    private AccountLite asker;

    /**
     * bonus and bonuses are separate keys, and neither value is derived from the other in this
     * class.
     */
    @SerializedName("bonus")
    private Integer bonus;

    @SerializedName("bonuses")
    private Integer bonuses;

    @SerializedName("content")
    private String content;

    /**
     * Both dates are kept as the raw JSON strings. No parsing or time zone handling happens here.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("discussions_count")
    private Integer discussionsCount;

    @SerializedName("free_type")
    private String freeType;

    @SerializedName("has_discussions")
    private Boolean hasDiscussions;

    @SerializedName("has_quota")
    private Boolean hasQuota;

    /**
     * id is a String even though the other ids in this class are Integer.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("images_count")
    private Integer imagesCount;

    /**
     * These Boolean flags are null when their keys are absent, so each of them can be null
     * independently.
     */
    @SerializedName("is_enable_inquiry")
    private Boolean isEnableInquiry;

    @SerializedName("is_enable_revoke")
    private Boolean isEnableRevoke;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("is_public")
    private Boolean isPublic;

    @SerializedName("listenings_count")
    private Integer listeningsCount;

    @SerializedName("offer")
    private Integer offer;

    /**
     * refuseReason, answer, asker and respondent are nested objects that are null when absent.
     * Chained getter calls need a null check at each step.
     */
    @SerializedName("refuse_reason")
    private QuestionRefuseReason refuseReason;

    /**
     * remainingSeconds is null when the key is absent. Unboxing it to int throws
     * NullPointerException.
     */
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

    @SerializedName("visitor_count")
    private Integer visitorCount;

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
    public Answer getAnswer() {
        // This may return null, for example when the JSON has no answer key.
        return answer;
    }

    /**
     *
     * @param answer
     * The answer
     */
    public void setAnswer(Answer answer) {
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
     * The bonus
     */
    public Integer getBonus() {
        return bonus;
    }

    /**
     *
     * @param bonus
     * The bonus
     */
    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    /**
     *
     * @return
     * The bonuses
     */
    public Integer getBonuses() {
        return bonuses;
    }

    /**
     *
     * @param bonuses
     * The bonuses
     */
    public void setBonuses(Integer bonuses) {
        this.bonuses = bonuses;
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
     * The hasDiscussions
     */
    public Boolean getHasDiscussions() {
        return hasDiscussions;
    }

    /**
     *
     * @param hasDiscussions
     * The has_discussions
     */
    public void setHasDiscussions(Boolean hasDiscussions) {
        this.hasDiscussions = hasDiscussions;
    }

    /**
     *
     * @return
     * The hasQuota
     */
    public Boolean getHasQuota() {
        return hasQuota;
    }

    /**
     *
     * @param hasQuota
     * The has_quota
     */
    public void setHasQuota(Boolean hasQuota) {
        this.hasQuota = hasQuota;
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
     * The isEnableInquiry
     */
    public Boolean getIsEnableInquiry() {
        // This returns null, not false, when is_enable_inquiry was absent.
        // Boolean.TRUE.equals(...) avoids a NullPointerException in conditions.
        return isEnableInquiry;
    }

    /**
     *
     * @param isEnableInquiry
     * The is_enable_inquiry
     */
    public void setIsEnableInquiry(Boolean isEnableInquiry) {
        this.isEnableInquiry = isEnableInquiry;
    }

    /**
     *
     * @return
     * The isEnableRevoke
     */
    public Boolean getIsEnableRevoke() {
        return isEnableRevoke;
    }

    /**
     *
     * @param isEnableRevoke
     * The is_enable_revoke
     */
    public void setIsEnableRevoke(Boolean isEnableRevoke) {
        this.isEnableRevoke = isEnableRevoke;
    }

    /**
     *
     * @return
     * The isFree
     */
    public Boolean getIsFree() {
        // This returns null when is_free was absent. An if on the unboxed value then throws
        // NullPointerException.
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
     * The isPublic
     */
    public Boolean getIsPublic() {
        return isPublic;
    }

    /**
     *
     * @param isPublic
     * The is_public
     */
    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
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
     * The refuseReason
     */
    public QuestionRefuseReason getRefuseReason() {
        return refuseReason;
    }

    /**
     *
     * @param refuseReason
     * The refuse_reason
     */
    public void setRefuseReason(QuestionRefuseReason refuseReason) {
        this.refuseReason = refuseReason;
    }

    /**
     *
     * @return
     * The remainingSeconds
     */
    public Integer getRemainingSeconds() {
        // This returns the value exactly as sent and does not count down on its own.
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

    /**
     *
     * @return
     * The visitorCount
     */
    public Integer getVisitorCount() {
        return visitorCount;
    }

    /**
     *
     * @param visitorCount
     * The visitor_count
     */
    public void setVisitorCount(Integer visitorCount) {
        this.visitorCount = visitorCount;
    }
}

/*
 * Gson target for the full view of one request. Every field mirrors the snake_case key in its
 * @SerializedName, and the getters and setters pass values through untouched. It carries all of
 * Recourse's keys plus creation date, image, introduction type, acceptance counts and flags,
 * feedback and tag ids. Boxed numbers and flags, the nested Account and the tag list all stay null
 * when their key is absent.
 */
package com.veltadex.mentor.fantatalk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecourseDetail {

    /**
     * accept_description : string
     * accept_mode : string
     * accepted_replies_count : 0
     * account : Account
     * content : string
     * date_created : string
     * date_finished : string
     * date_updated : string
     * expiration_count_down : 0
     * has_feedback : true
     * id : string
     * image : string
     * introduction : string
     * introduction_type : string
     * is_accepted : true
     * is_anonymous : true
     * is_current_account_related : true
     * is_pro : true
     * is_replied : true
     * is_replyable : true
     * max_accept_count : 0
     * offer : 0
     * replies_count : 0
     * status : string
     * tag_ids : [string]
     */

    @SerializedName("accept_description")
    private String acceptDescription;
    @SerializedName("accept_mode")
    private String acceptMode;
    /**
     * Counted by the server; nothing here checks it against maxAcceptCount or repliesCount.
     */
    @SerializedName("accepted_replies_count")
    private Integer acceptedRepliesCount;
    /**
     * Decodes into the nested Account type and is null when the response omits the key.
     */
    @SerializedName("account")
    private Account account;
    @SerializedName("content")
    private String content;
    /**
     * All dates are kept as the raw strings from the response; no parsing or time zone handling
     * happens here.
     */
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_finished")
    private String dateFinished;
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * An Integer snapshot from the response that does not change by itself after decoding.
     */
    @SerializedName("expiration_count_down")
    private Integer expirationCountDown;
    @SerializedName("has_feedback")
    private Boolean hasFeedback;
    @SerializedName("id")
    private String id;
    /**
     * A single string per request, whereas SelfRecourseByReplied carries only an images_count.
     */
    @SerializedName("image")
    private String image;
    @SerializedName("introduction")
    private String introduction;
    /**
     * A raw string; no set of accepted values is checked, either on decode or in the setter.
     */
    @SerializedName("introduction_type")
    private String introductionType;
    /**
     * A request-level flag kept apart from acceptedRepliesCount; nothing here derives one from the
     * other.
     */
    @SerializedName("is_accepted")
    private Boolean isAccepted;
    @SerializedName("is_anonymous")
    private Boolean isAnonymous;
    /**
     * Boxed. Boolean.TRUE.equals(getIsCurrentAccountRelated()) treats a missing key as false,
     * while unboxing it would throw NullPointerException.
     */
    @SerializedName("is_current_account_related")
    private Boolean isCurrentAccountRelated;
    @SerializedName("is_pro")
    private Boolean isPro;
    @SerializedName("is_replied")
    private Boolean isReplied;
    @SerializedName("is_replyable")
    private Boolean isReplyable;
    /**
     * A null from a missing key is distinct from 0, so code comparing acceptedRepliesCount against
     * this value must handle both cases.
     */
    @SerializedName("max_accept_count")
    private Integer maxAcceptCount;
    /**
     * An Integer, so a fractional JSON number such as 1.5 fails Gson's conversion instead of being
     * rounded.
     */
    @SerializedName("offer")
    private Integer offer;
    @SerializedName("replies_count")
    private Integer repliesCount;
    @SerializedName("status")
    private String status;
    /**
     * Gson fills this with a list of the JSON array's strings. An empty array gives an empty list,
     * and a missing key leaves null.
     */
    @SerializedName("tag_ids")
    private List<String> tagIds;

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

    public Integer getAcceptedRepliesCount() {
        return acceptedRepliesCount;
    }

    public void setAcceptedRepliesCount(Integer acceptedRepliesCount) {
        this.acceptedRepliesCount = acceptedRepliesCount;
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

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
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

    public Boolean getHasFeedback() {
        return hasFeedback;
    }

    public void setHasFeedback(Boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIntroductionType() {
        return introductionType;
    }

    public void setIntroductionType(String introductionType) {
        this.introductionType = introductionType;
    }

    public Boolean getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(Boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public Boolean getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(Boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public Boolean getIsCurrentAccountRelated() {
        return isCurrentAccountRelated;
    }

    public void setIsCurrentAccountRelated(Boolean isCurrentAccountRelated) {
        this.isCurrentAccountRelated = isCurrentAccountRelated;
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

    public Integer getMaxAcceptCount() {
        return maxAcceptCount;
    }

    public void setMaxAcceptCount(Integer maxAcceptCount) {
        this.maxAcceptCount = maxAcceptCount;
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

    public List<String> getTagIds() {
        // Returns the stored list itself, so changes made through the returned list alter this
        // object.
        return tagIds;
    }

    public void setTagIds(List<String> tagIds) {
        // Stores the given list reference as it is, so later changes to the caller's list show up
        // here.
        this.tagIds = tagIds;
    }
}

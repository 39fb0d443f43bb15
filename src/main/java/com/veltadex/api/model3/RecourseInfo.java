/*
 * Full view of one recourse, returned by RecourseService.getRecourse and filled by Gson from
 * snake_case keys. It shares many keys with RecourseDetail and adds acceptance data
 * (accepted_replies_count, max_accept_count, is_accepted), a nested refusal reason, tag ids and a
 * single image string. Only a subset of the fields has read-only getters; the rest are set by
 * parsing alone.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecourseInfo {

    @SerializedName("accept_description")
    private String acceptDescription;

    @SerializedName("accept_mode")
    private String acceptMode;

    @SerializedName("accepted_replies_count")
    private Integer acceptedRepliesCount;

    @SerializedName("account")
    private User account;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_finished")
    private String dateFinished;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("expiration_count_down")
    private Integer expirationCountDown;

    @SerializedName("has_feedback")
    private Boolean hasFeedback;

    @SerializedName("id")
    private String id;

    /**
     * A single image string, separate from images_count; it is held exactly as sent.
     */
    @SerializedName("image")
    private String image;

    @SerializedName("images_count")
    private Integer imagesCount;

    @SerializedName("introduction")
    private String introduction;

    @SerializedName("introduction_type")
    private String introductionType;

    @SerializedName("is_accepted")
    private Boolean isAccepted;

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

    @SerializedName("max_accept_count")
    private Integer maxAcceptCount;

    @SerializedName("offer")
    private Integer offer;

    /**
     * Nested object. It is null when the key is absent, so a caller must check it before reading
     * its text.
     */
    @SerializedName("refuse_reason")
    private RefuseReason refuseReason;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("status")
    private String status;

    /**
     * Gson leaves this list null, not empty, when the key is missing.
     */
    @SerializedName("tag_ids")
    private List<String> tagIds;

    @SerializedName("type")
    private String type;

    /**
     * Boxed count that is null when the key is absent; guard it before doing arithmetic.
     */
    public Integer getAcceptedRepliesCount() {
        return acceptedRepliesCount;
    }

    public User getAccount() {
        return account;
    }

    public String getContent() {
        return content;
    }

    public Integer getExpirationCountDown() {
        return expirationCountDown;
    }

    public String getId() {
        return id;
    }

    /**
     * Boxed Boolean that is null when absent; Boolean.TRUE.equals reads it without the risk of
     * unboxing null.
     */
    public Boolean getIsAccepted() {
        return isAccepted;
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

    /**
     * Returns the nested object itself; its getContent and getReason return the same text.
     */
    public RefuseReason getRefuseReason() {
        return refuseReason;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the list Gson built, so edits through it change this object.
     */
    public List<String> getTagIds() {
        return tagIds;
    }

}

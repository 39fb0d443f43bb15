/*
 * Gson target for one request record that carries acceptance and image-count data. Each field maps
 * to the snake_case key in its @SerializedName and is passed through by plain getters and setters.
 * Unlike RecourseDetail, it has images_count instead of an image string, and it has no
 * is_replyable flag. Boxed fields stay null when the response omits their key.
 */
package com.veltadex.mentor.fantatalk.model;

import com.google.gson.annotations.SerializedName;

public class SelfRecourseByReplied {
    /**
     * The accepted count and isAccepted both come straight from the response; nothing here keeps
     * them consistent with each other.
     */
    @SerializedName("accepted_replies_count")
    private Integer acceptedRepliesCount;
    @SerializedName("account")
    private Account account;
    @SerializedName("content")
    private String content;
    /**
     * Both dates stay as raw strings. Comparing them as text orders them correctly only if every
     * value uses one fixed-width format.
     */
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("id")
    private String id;
    /**
     * A count only; the images themselves are not part of this object.
     */
    @SerializedName("images_count")
    private Integer imagesCount;
    @SerializedName("is_accepted")
    private Boolean isAccepted;
    /**
     * A Boolean wrapper; Boolean.TRUE.equals(getIsAnonymous()) reads a missing key as false.
     */
    @SerializedName("is_anonymous")
    private Boolean isAnonymous;
    @SerializedName("is_pro")
    private Boolean isPro;
    /**
     * An Integer, so a JSON value such as 2.5 fails to decode rather than being truncated.
     */
    @SerializedName("offer")
    private Integer offer;
    @SerializedName("replies_count")
    private Integer repliesCount;
    /**
     * A raw string from decoding; compare it with equals rather than ==.
     */
    @SerializedName("status")
    private String status;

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

    public Integer getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(Integer imagesCount) {
        this.imagesCount = imagesCount;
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

    public Boolean getIsPro() {
        return isPro;
    }

    public void setIsPro(Boolean isPro) {
        this.isPro = isPro;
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

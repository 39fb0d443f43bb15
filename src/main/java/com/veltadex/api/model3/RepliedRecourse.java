/*
 * Item of UserRecourseService.listRepliedRecourses, the self/recourses/by_replied listing, filled
 * by Gson from snake_case keys. It carries acceptance state alongside the usual author, text,
 * dates, offer and status.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class RepliedRecourse {

    @SerializedName("accepted_replies_count")
    private Integer acceptedRepliesCount;

    /**
     * Nested User; it is null when the key is absent.
     */
    @SerializedName("account")
    private User account;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * Formatted creation text that no getter exposes; getDateCreated returns the raw date_created
     * instead.
     */
    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("id")
    private String id;

    @SerializedName("images_count")
    private Integer imagesCount;

    @SerializedName("is_accepted")
    private Boolean isAccepted;

    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    @SerializedName("is_pro")
    private Boolean isPro;

    @SerializedName("offer")
    private Integer offer;

    /**
     * Parsed from replies_count but not exposed by any getter.
     */
    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("status")
    private String status;

    public User getAccount() {
        return account;
    }

    public String getContent() {
        return content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public String getId() {
        return id;
    }

    public Integer getImagesCount() {
        return imagesCount;
    }

    /**
     * Boxed Boolean; null means the key was absent and is not the same as false.
     */
    public Boolean getIsAccepted() {
        return isAccepted;
    }

    public Boolean getIsAnonymous() {
        return isAnonymous;
    }

    /**
     * Boxed Integer, so a null check is needed before any arithmetic.
     */
    public Integer getOffer() {
        return offer;
    }

    public String getStatus() {
        return status;
    }

}

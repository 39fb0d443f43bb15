/*
 * Item of UserRecourseService.listOwnRecourses, filled by Gson from snake_case keys, with
 * read-only getters for part of its fields.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class RecourseOverview {

    @SerializedName("account")
    private User account;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * Server-formatted date texts are stored next to the raw dates, but no getter exposes them.
     */
    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("images_count")
    private Integer imagesCount;

    @SerializedName("is_pro")
    private Boolean isPro;

    @SerializedName("offer")
    private Integer offer;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

    public String getContent() {
        return content;
    }

    /**
     * Returns the raw date_created string, not format_date_created.
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * Returns the raw date_updated string, not format_date_updated.
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    public String getId() {
        return id;
    }

    /**
     * Boxed count; it is null if the key is missing, so unboxing it without a check throws.
     */
    public Integer getImagesCount() {
        return imagesCount;
    }

    /**
     * Boxed as well, so a null check is needed before any arithmetic.
     */
    public Integer getOffer() {
        return offer;
    }

    public String getStatus() {
        return status;
    }

}

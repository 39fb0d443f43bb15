/*
 * Purchasable item that a purchase or study record points to, parsed by Gson and reached through
 * SelfPurchaseItem.getTarget. Besides the parsed fields, read, progress and isReceived have
 * setters, so callers can overwrite those three after parsing; the other fields change only
 * through deserialization. All fields are boxed, so a key missing from the JSON gives null rather
 * than false or zero.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Coupon target.
 */

public class CouponTarget {
    @SerializedName("account")
    private CouponAuthor account;
    @SerializedName("date_presell")
    private String datePresell;
    @SerializedName("date_start")
    private String dateStart;
    @SerializedName("format_date_last_updated")
    private String formatDateLastUpdated;
    @SerializedName("image")
    private String image;
    /**
     * Boxed flags such as this one can be null; unboxing getEnded, getPresell or getRead straight
     * into a boolean throws NullPointerException when the key was absent.
     */
    @SerializedName("is_ended")
    private Boolean ended;
    @SerializedName("is_presell")
    private Boolean presell;
    @SerializedName("is_read")
    private Boolean read;
    @SerializedName("items_ids")
    private List<String> itemIds;
    @SerializedName("name")
    private String name;
    @SerializedName("narrow_image")
    private String narrowImage;
    @SerializedName("price")
    private Integer price;
    @SerializedName("progress")
    private Integer progress;
    @SerializedName("subscribes_count")
    private Integer subscribesCount;
    @SerializedName("title_last_updated")
    private String titleLastUpdated;
    @SerializedName("type")
    private String type;

    public CouponAuthor getAccount() {
        return account;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getFormatDateLastUpdated() {
        return formatDateLastUpdated;
    }

    public String getImage() {
        return image;
    }

    public Boolean getEnded() {
        return ended;
    }

    public Boolean getPresell() {
        return presell;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public String getName() {
        return name;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getTitleLastUpdated() {
        return titleLastUpdated;
    }

    public String getType() {
        return type;
    }

    /**
     * Parsed like the other fields even though it is declared after the getters; setIsReceived
     * changes only this object.
     */
    @SerializedName("is_received")
    private Boolean isReceived;

    public void setIsReceived(Boolean isReceived) {
        this.isReceived = isReceived;
    }

    public Boolean getIsReceived() {
        return isReceived;
    }
}

/*
 * Gson target for a purchasable column or course listing: author, prices, cover images, sale and
 * presell dates, settings and display text. Only the account, dates, id, name, narrow image and
 * type can be read through getters.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class ColumnProduct {

    @SerializedName("account")
    private Account account;

    /**
     * actual_price and price are both integers whose unit the API sets; no conversion happens
     * here.
     */
    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("content")
    private String content;

    @SerializedName("cover_image")
    private String coverImage;

    /**
     * Dates stay raw strings; callers must parse date_start and date_end themselves.
     */
    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_presell")
    private String datePresell;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("is_benefit")
    private Boolean isBenefit;

    @SerializedName("is_presell")
    private Boolean isPresell;

    @SerializedName("name")
    private String name;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("order_score")
    private Integer orderScore;

    @SerializedName("price")
    private Integer price;

    /**
     * Nested CourseSettings object, null when the key is missing.
     */
    @SerializedName("settings")
    private CourseSettings settings;

    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;

    @SerializedName("subtitle")
    private String subtitle;

    /**
     * Free-form type string, returned untouched by getType.
     */
    @SerializedName("type")
    private String type;

    public Account getAccount() {
        return account;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNarrowImage() {
        return narrowImage;
    }

    public String getType() {
        return type;
    }
}

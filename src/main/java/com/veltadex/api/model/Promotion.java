/*
 * Gson target for a promotion entry: author, dates, presell and benefit flags, subscription state,
 * name, image, period label and type. Getters expose only the id and name.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Promotion {

    @SerializedName("account")
    private Account account;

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

    @SerializedName("is_benefit")
    private Boolean isBenefit;

    @SerializedName("is_presell")
    private Boolean isPresell;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("name")
    private String name;

    @SerializedName("narrow_image")
    private String narrowImage;

    /**
     * A text label; no numeric period accompanies it here.
     */
    @SerializedName("period_zh")
    private String periodZh;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

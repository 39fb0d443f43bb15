/*
 * Holds a series within a column as Gson parses it. Its dates stay as the raw strings from the
 * JSON rather than being parsed into date values.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class ColumnSeries {
    @SerializedName("date_presell")
    private String datePresell;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("name")
    private String name;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    @SerializedName("is_presell")
    private Boolean isPresell;

    @SerializedName("date_benefit_end")
    private String dateBenefitEnd;

    @SerializedName("account")
    private UserAccount account;

    public String getId() {
        return id;
    }

    /**
     * Null, not false, when is_subscribed is missing, so a check such as Boolean.TRUE.equals
     * avoids an unboxing NullPointerException.
     */
    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Despite the general name, this returns only date_start; date_end, date_presell and
     * date_benefit_end are separate fields.
     */
    public String getDate() {
        return dateStart;
    }
}

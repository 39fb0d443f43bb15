/*
 * Gson target for a short course record carrying a subset of ColumnInfo's keys, with getters for
 * id, name and narrow_image that return the parsed values unchanged, or null when a key was
 * omitted.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class CourseSummary {
    @SerializedName("account")
    private Account account;
    @SerializedName("date_benefit_end")
    private String dateBenefitEnd;
    @SerializedName("date_end")
    private String dateEnd;
    @SerializedName("date_presell")
    private String datePresell;
    /**
     * Start, end, presell and benefit dates are raw strings, not parsed into times.
     */
    @SerializedName("date_start")
    private String dateStart;
    @SerializedName("id")
    private String id;
    @SerializedName("is_presell")
    private Boolean isPresell;
    @SerializedName("name")
    private String name;
    @SerializedName("narrow_image")
    private String narrowImage;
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

    public String getNarrowImage() {
        return narrowImage;
    }
}

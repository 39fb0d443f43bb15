/*
 * Smaller course record that Gson fills from the same kind of snake_case keys as the full course
 * type. Only id, name and narrowImage can be read back; the other fields are filled but have no
 * accessor here. Missing keys leave fields null.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class CourseSummary {

    @SerializedName("id")
    private String id;

    @SerializedName("account")
    private Account account;

    @SerializedName("name")
    private String name;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("narrow_image")
    private String narrowImage;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("period_zh")
    private String periodZh;

    @SerializedName("type")
    private String type;

    @SerializedName("is_benefit")
    private Boolean isBenefit;

    @SerializedName("is_presell")
    private Boolean isPresell;

    @SerializedName("date_presell")
    private String datePresell;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * narrowImage is the only image field in this type; it has no cover or subtitle getter.
     */
    public String getNarrowImage() {
        return narrowImage;
    }
}

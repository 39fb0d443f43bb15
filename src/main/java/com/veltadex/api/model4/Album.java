/*
 * Gson model for one album entry in list responses, filled by reflection from the JSON key named
 * in each SerializedName annotation. Keys absent from the JSON leave the matching field null,
 * which is why numbers are boxed Integer rather than int.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Album {

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("date_promotion_end")
    private String datePromotionEnd;

    @SerializedName("date_promotion_start")
    private String datePromotionStart;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("promotion_countdown")
    private Integer promotionCountdown;

    @SerializedName("promotion_type")
    private String promotionType;

    /**
     * Each element is parsed with the Tag model, which holds an id, a name and an order score.
     */
    @SerializedName("tags")
    private List<Tag> tags;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public String getCoverImage() {
        return coverImage;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Declared after the getters; Gson matches fields by key, not by position, so field order has
     * no effect.
     */
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    @SerializedName("intro")
    private String intro;

    public String getIntro() {
        return intro;
    }

    @SerializedName("category")
    private String category;

    public String getCategory() {
        return category;
    }
}

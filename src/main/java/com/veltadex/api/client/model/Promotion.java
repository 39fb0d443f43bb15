/*
 * Gson model of a promotion read from JSON and exposed through getters only; with no setters,
 * values come solely from deserialization.
 */
package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Promotion {

    /**
     * Prices arrive as whole numbers with no unit given here. A missing key leaves the field null,
     * so unboxing it into an int throws NullPointerException.
     */
    @SerializedName(value = "promotion_price")
    private Integer promotionPrice;
    @SerializedName(value = "original_price")
    private Integer originalPrice;
    /**
     * Dates stay as raw JSON strings, and callers parse them.
     */
    @SerializedName(value = "date_end")
    private String dateEnd;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "img_url")
    private String imgUrl;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "food_duration")
    private Integer foodDuration;
    @SerializedName(value = "date_start")
    private String dateStart;
    /**
     * The target is described by two strings, a type and an id, each read through its own getter
     * and each null when its key is absent.
     */
    @SerializedName(value = "target_id")
    private String targetId;
    @SerializedName(value = "target_type")
    private String targetType;
    @SerializedName(value = "items_count")
    private Integer itemsCount;
    /**
     * getRespondentsList hands back this list itself, so changes made by a caller alter the model.
     */
    @SerializedName(value = "respondents_list")
    private List<String> respondentsList;

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDescription() {
        return description;
    }

    public Integer getFoodDuration() {
        return foodDuration;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getItemsCount() {
        return itemsCount;
    }

    public Integer getOriginalPrice() {
        return originalPrice;
    }

    public Integer getPromotionPrice() {
        return promotionPrice;
    }

    public List<String> getRespondentsList() {
        return respondentsList;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }


}

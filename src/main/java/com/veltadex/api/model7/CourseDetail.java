/*
 * Carries one course's detail as Gson decodes it from JSON. Each annotated field takes the value
 * of the named key, and the getters return those values unchanged, including null for keys the
 * payload left out.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseDetail {
    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    @SerializedName("items_count")
    private Integer itemsCount;

    @SerializedName("promotion_type")
    private String promotionType;

    /**
     * Each element is decoded as an AccountSummary. The list itself is null, not empty, when the
     * key is absent.
     */
    @SerializedName("respondents")
    private List<AccountSummary> respondents;

    /**
     * This count comes straight from the server and is not derived from the respondents list, so
     * the two values can differ.
     */
    @SerializedName("respondents_count")
    private Integer respondentsCount;

    @SerializedName("tags")
    private List<Tag> tags;

    @SerializedName("title")
    private String title;

    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("total_participants_count")
    private Integer totalParticipantsCount;

    @SerializedName("food_duration")
    private String foodDuration;

    @SerializedName("image")
    private String image;

    @SerializedName("type")
    private String type;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public Integer getItemsCount() {
        return itemsCount;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public List<AccountSummary> getRespondents() {
        return respondents;
    }

    public Integer getRespondentsCount() {
        return respondentsCount;
    }

    public String getTitle() {
        return title;
    }
}

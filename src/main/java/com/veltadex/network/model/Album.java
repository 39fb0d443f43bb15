/*
 * Gson target for an album summary. Each JSON key named in a SerializedName annotation fills the
 * matching field, and the getters return those values. Boxed types let a missing key stay null.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Album {
    @SerializedName("actual_price")
    private Integer actualPrice;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("date_promotion_end")
    private String promotionEndDate;
    @SerializedName("date_promotion_start")
    private String promotionStartDate;
    @SerializedName("icon")
    private String icon;
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    @SerializedName("items_count")
    private Integer itemsCount;
    @SerializedName("promotion_countdown")
    private Integer promotionCountdown;
    @SerializedName("promotion_type")
    private String promotionType;
    /**
     * Nested objects are parsed as UserInfo; this is null when the key is absent, and
     * getRespondents returns it as-is.
     */
    @SerializedName("respondents")
    private List<UserInfo> respondents;
    @SerializedName("respondents_count")
    private Integer respondentsCount;
    @SerializedName("title")
    private String title;
    @SerializedName("total_participants_count")
    private Integer totalParticipantsCount;
    @SerializedName("type")
    private String albumType;

    /**
     * Gson calls this no-argument constructor and then sets the fields by reflection.
     */
    public Album() {
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null rather than zero when the response omits items_count, so unboxing it directly
     * can throw.
     */
    public Integer getItemsCount() {
        return itemsCount;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public List<UserInfo> getRespondents() {
        return respondents;
    }

    public Integer getRespondentsCount() {
        return respondentsCount;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTotalParticipantsCount() {
        return totalParticipantsCount;
    }

}

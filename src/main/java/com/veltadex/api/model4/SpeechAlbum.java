/*
 * Gson model for a speech album as listed by the speech_albums endpoint, with pricing, promotion,
 * respondent and item data. Each field is filled from the JSON key in its annotation, and absent
 * keys stay null. Items arrive as a raw list of Object, so Gson turns each element into generic
 * maps, lists, strings, doubles or booleans rather than a typed model.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpeechAlbum {

    @SerializedName("activity_status")
    private String activityStatus;

    /**
     * actual_price and original_price come from separate keys; nothing here derives one from the
     * other.
     */
    @SerializedName("actual_price")
    private Integer actualPrice;

    @SerializedName("cover_image")
    private String coverImage;

    @SerializedName("date_promotion_end")
    private String datePromotionEnd;

    @SerializedName("date_promotion_start")
    private String datePromotionStart;

    @SerializedName("description")
    private String description;

    @SerializedName("html_description")
    private String htmlDescription;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    /**
     * Boolean flags are boxed, so null means the key was absent rather than false.
     */
    @SerializedName("is_all_participant")
    private Boolean allParticipant;

    @SerializedName("is_unshelve")
    private Boolean unshelve;

    @SerializedName("items")
    private List<Object> items;

    @SerializedName("items_count")
    private Integer itemsCount;

    @SerializedName("original_price")
    private Integer originalPrice;

    @SerializedName("promotion_countdown")
    private Integer promotionCountdown;

    @SerializedName("promotion_type")
    private String promotionType;

    /**
     * respondents_count is its own key, so it can differ from the size of this list.
     */
    @SerializedName("respondents")
    private List<UserSummary> respondents;

    @SerializedName("respondents_count")
    private Integer respondentsCount;

    @SerializedName("share_description")
    private String shareDescription;

    @SerializedName("tags")
    private List<Tag> tags;

    @SerializedName("title")
    private String title;

    @SerializedName("total_offer")
    private Integer totalOffer;

    @SerializedName("total_participants_count")
    private Integer totalParticipantsCount;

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

    public List<UserSummary> getRespondents() {
        return respondents;
    }

    public Integer getRespondentsCount() {
        return respondentsCount;
    }

    public String getTitle() {
        return title;
    }
}

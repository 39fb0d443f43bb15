/*
 * Read-only Gson model of a speech with pricing, promotion window, participation and respondent
 * data. Only id, image, title, respondent, expert_name, head_portrait_url and expert have getters;
 * everything else is filled from JSON but not exposed here. It holds two User objects, respondent
 * and expert, alongside a respondent_id integer.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 说说
 */

public class Speech2 {
    /**
     * All date fields are raw strings; no parsing or comparison happens in this class.
     */
    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_last_replied")
    private String dateLastReplied;

    @SerializedName("date_promotion_end")
    private String datePromotionEnd;

    @SerializedName("date_promotion_start")
    private String datePromotionStart;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("description")
    private String description;

    @SerializedName("format_date_last_replied")
    private String formatDateLastReplied;

    @SerializedName("free_gift")
    private Integer freeGift;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }

    @SerializedName("is_participant")
    private Boolean isParticipant;

    @SerializedName("is_respondent")
    private Boolean isRespondent;

    /**
     * original_price and price are separate boxed Integers; nothing here computes a discount from
     * them or checks their order.
     */
    @SerializedName("original_price")
    private Integer originalPrice;

    @SerializedName("participants_count")
    private Integer participantsCount;

    @SerializedName("price")
    private Integer price;

    /**
     * Boxed Integer read from JSON as it is; this class does not count it down.
     */
    @SerializedName("promotion_countdown")
    private Integer promotionCountdown;

    @SerializedName("promotion_type")
    private String promotionType;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("respondent")
    private User respondent;

    public User getRespondent() {
        return respondent;
    }

    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("share_title")
    private String shareTitle;

    @SerializedName("status")
    private String status;

    @SerializedName("tags")
    private List<Tag> tags;

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    @SerializedName("type")
    private String type;

    /**
     * Plain strings stored apart from the expert object; they are not copied from it.
     */
    @SerializedName("expert_name")
    private String expertName;

    public String getExpertName() {
        return expertName;
    }

    @SerializedName("head_portrait_url")
    private String headPortraitUrl;

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    /**
     * Separate from respondent; both deserialize as User, and nothing here ties expert to
     * respondent_id.
     */
    @SerializedName("expert")
    private User expert;

    public User getExpert() {
        return expert;
    }
}

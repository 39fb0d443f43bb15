/*
 * Gson model of an album, carried in the album slot of CourseItem. Getters cover price, cover
 * image, id, item count, promotion type, respondents, title, total offer and coupon flag. The
 * images, icon, promotion dates and countdown, counts and type are parsed but have no getter.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 专辑
 */
public class Album {

    /**
     * Boxed Integer; null when the JSON has no actual_price, so check it before doing arithmetic.
     */
    @SerializedName("actual_price")         // 实际价格
    private Integer actualPrice;

    @SerializedName("cover_image")
    private String coverImage;

    /**
     * The promotion start and end stay as raw strings, and nothing here parses or compares them.
     */
    @SerializedName("date_promotion_end")
    private String datePromotionEnd;

    @SerializedName("date_promotion_start")
    private String datePromotionStart;

    @SerializedName("icon")               // 小图标
    private String icon;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("items_count")
    private Integer itemsCount;

    @SerializedName("promotion_countdown")
    private Integer promotionCountdown;

    @SerializedName("promotion_type")   // 优惠类型
    private String promotionType;

    /**
     * getRespondents returns this same list object, so changes made through it alter the album. It
     * is null when the key is missing.
     */
    @SerializedName("respondents")      // 回答者列表
    private List<Account> respondents;

    @SerializedName("respondents_count")
    private Integer respondentsCount;

    @SerializedName("title")
    private String title;

    @SerializedName("total_offer")
    private Integer totalOffer;

    @SerializedName("total_participants_count")
    private Integer totalParticipantsCount;

    @SerializedName("type")
    private String type;

    @SerializedName("has_valid_coupon")
    private Boolean hasValidCoupon;

    public Integer getActualPrice() {
        return actualPrice;
    }

    public String getCoverImage() {
        return coverImage;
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

    public List<Account> getRespondents() {
        return respondents;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTotalOffer() {
        return totalOffer;
    }

    public Boolean getHasValidCoupon() {
        return hasValidCoupon;
    }
}

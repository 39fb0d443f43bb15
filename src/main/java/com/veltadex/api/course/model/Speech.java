/*
 * Gson model for the speech slot of CourseItem, with dates, prices, promotion data, counts and a
 * respondent. The date fields are raw strings, and only some fields have getters. dateStart,
 * dateEnd, status, counts and respondentId are parsed but read by nothing shown.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

public class Speech {

    /**
     * Start and end stay unparsed strings, so any comparison needs parsing elsewhere.
     */
    @SerializedName("date_end")             // 结束时间
    private String dateEnd;

    @SerializedName("date_last_replied")
    private String dateLastReplied;

    @SerializedName("date_promotion_end")
    private String datePromotionEnd;

    @SerializedName("date_promotion_start")
    private String datePromotionStart;

    @SerializedName("date_start")          // 开始时间
    private String dateStart;

    /**
     * Exposed through getFoodDuration as a boxed Integer, null when absent.
     */
    @SerializedName("food_duration")
    private Integer foodDuration;

    @SerializedName("format_date_last_replied")
    private String formatDateLastReplied;

    @SerializedName("has_valid_coupon")
    private Boolean hasValidCoupon;         // 是否有优惠券

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    @SerializedName("is_new")
    private Boolean isNew;

    /**
     * The original price and the current price below are separate Integers. Either can be null, so
     * check both before comparing them.
     */
    @SerializedName("original_price")        // 原价
    private Integer originalPrice;

    @SerializedName("participants_count")
    private Integer participantsCount;

    @SerializedName("price")
    private Integer price;                  // 现价

    @SerializedName("promotion_type")
    private String promotionType;

    @SerializedName("replies_count")
    private Integer repliesCount;

    /**
     * The full respondent Account has a getter. The numeric respondentId below does not.
     */
    @SerializedName("respondent")
    private Account respondent;

    /**
     * This id is an Integer, while the id fields in these models are Strings.
     */
    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("status")
    private String status;                  // 状态

    @SerializedName("title")
    private String title;

    public Integer getFoodDuration() {
        return foodDuration;
    }

    public Boolean getHasValidCoupon() {
        return hasValidCoupon;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public Integer getOriginalPrice() {
        return originalPrice;
    }

    public Integer getPrice() {
        return price;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public Account getRespondent() {
        return respondent;
    }

    public String getTitle() {
        return title;
    }
}

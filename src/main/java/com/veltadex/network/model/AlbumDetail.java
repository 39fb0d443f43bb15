/*
 * Gson target for one album's full detail, which AlbumService.getAlbum returns wrapped in a
 * Response. It adds pricing, offers, sale status, sharing text, the album's items and a short
 * member list to the summary fields also found in Album. Every field is a boxed type or an object,
 * so any key missing from the JSON leaves null, and each getter returns the stored field
 * unchanged.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumDetail {

    @SerializedName("share_text")
    private String shareText;

    /**
     * Parsed as UserInfo entries; this list is separate from respondents, which is filled from its
     * own key.
     */
    @SerializedName("member_few_list")
    private List<UserInfo> memberFewList;

    @SerializedName("member_count")
    private Integer memberCount;
    @SerializedName("activity_status")
    private String activityStatus;
    @SerializedName("actual_cost")
    private Integer actualCost;
    @SerializedName("actual_price")
    private Integer actualPrice;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("date_promotion_end")
    private String promotionEndDate;
    @SerializedName("date_promotion_start")
    private String promotionStartDate;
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
     * A wrapper Boolean can be null as well as true or false, so a missing key is a third state
     * that callers must check before unboxing.
     */
    @SerializedName("is_all_participant")
    private Boolean allParticipant;
    @SerializedName("is_unshelve")
    private Boolean unshelved;
    /**
     * Each element is parsed as an AlbumItem, including its nested respondent Expert.
     */
    @SerializedName("items")
    private List<AlbumItem> items;
    @SerializedName("items_count")
    private Integer itemsCount;
    @SerializedName("promotion_countdown")
    private Integer promotionCountdown;
    @SerializedName("promotion_type")
    private String promotionType;
    @SerializedName("respondents")
    private List<UserInfo> respondents;
    @SerializedName("respondents_count")
    private Integer respondentsCount;
    /**
     * Both offer counts come straight from the JSON; this class computes and checks no relation
     * between them.
     */
    @SerializedName("rest_offer")
    private Integer restOffer;
    @SerializedName("share_description")
    private String shareDescription;
    @SerializedName("title")
    private String title;
    @SerializedName("total_offer")
    private Integer totalOffer;
    @SerializedName("total_participants_count")
    private Integer totalParticipantsCount;
    @SerializedName("type")
    private String albumType;

    public AlbumDetail() {
    }

    public Integer getActualCost() {
        return actualCost;
    }

    public Integer getActualPrice() {
        return actualPrice;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getPromotionStartDate() {
        return promotionStartDate;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    /**
     * Writing if (getAllParticipant()) throws a NullPointerException when is_all_participant was
     * absent; Boolean.TRUE.equals avoids that.
     */
    public Boolean getAllParticipant() {
        return allParticipant;
    }

    public Boolean getUnshelved() {
        return unshelved;
    }

    public List<AlbumItem> getItems() {
        return items;
    }

    public Integer getItemsCount() {
        return itemsCount;
    }

    /**
     * Returned as sent; the unit is whatever the server uses, and this class does no conversion.
     */
    public Integer getPromotionCountdown() {
        return promotionCountdown;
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

    public Integer getRestOffer() {
        return restOffer;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTotalOffer() {
        return totalOffer;
    }

    public Integer getTotalParticipantsCount() {
        return totalParticipantsCount;
    }

    public String getShareText() {
        return shareText;
    }

    public List<UserInfo> getMemberFewList() {
        return memberFewList;
    }

    public Integer getMemberCount() {
        return memberCount;
    }
}

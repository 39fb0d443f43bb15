/*
 * Gson target for a group-buying offer: price, bonus, member limits, participant count, countdown,
 * dates, images and text for before and after the group forms, and the item it targets. It has no
 * accessors, so its values are reachable only by reflection or by serializing it again.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class GroupBuy {

    @SerializedName("bonus")
    private Integer bonus;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("desc_after_group")
    private String descAfterGroup;

    @SerializedName("desc_before_group")
    private String descBeforeGroup;

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("image_after_group")
    private String imageAfterGroup;

    @SerializedName("image_before_group")
    private String imageBeforeGroup;

    /**
     * left_seconds is a snapshot taken at response time; it does not count down by itself.
     */
    @SerializedName("left_seconds")
    private Integer leftSeconds;

    @SerializedName("max_member_num")
    private Integer maxMemberNum;

    @SerializedName("min_member_num")
    private Integer minMemberNum;

    @SerializedName("participant_count")
    private Integer participantCount;

    @SerializedName("price")
    private Integer price;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("user_group_count")
    private Integer userGroupCount;
}

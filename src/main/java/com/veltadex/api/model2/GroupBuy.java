/*
 * Response model of one product's group-buy offer: its target, bonus, member limits, participant
 * count, start and end, remaining seconds, price, group count, and before/after-group images and
 * descriptions. It declares no accessors, so its values are reached only through reflection, as
 * field-based JSON mapping does.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

/**
 * 表示某一商品的拼团信息
 */
@SuppressWarnings("unused")
public class GroupBuy {

    @SerializedName("id")
    private String id;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("bonus")
    private Integer bonus;

    /**
     * Min and max member counts are independent boxed Integers, each null when its key is absent.
     */
    @SerializedName("min_member_num")
    private Integer minMemberNum;

    @SerializedName("max_member_num")
    private Integer maxMemberNum;

    @SerializedName("participant_count")
    private Integer participantCount;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_end")
    private String dateEnd;

    /**
     * 剩余时间，单位为秒。
     */
    @SerializedName("left_seconds")
    private Integer leftSeconds;

    @SerializedName("image")
    private String image;

    @SerializedName("description")
    private String description;

    @SerializedName("image_before_group")
    private String imageBeforeGroup;

    @SerializedName("image_after_group")
    private String imageAfterGroup;

    @SerializedName("desc_before_group")
    private String descBeforeGroup;

    @SerializedName("desc_after_group")
    private String descAfterGroup;

    @SerializedName("price")
    private Integer price;

    @SerializedName("user_group_count")
    private Integer userGroupCount;

}

/*
 * Holds a group-buying offer as Gson reads it: price and bonus, minimum and maximum member
 * numbers, current participant and group counts, seconds left, start and end dates, and separate
 * descriptions and images for before and after a group forms.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class GroupBuy {
    @SerializedName("image_before_group")
    private String imageBeforeGroup;

    /**
     * An Integer count read as given; it is not recomputed from date_end here.
     */
    @SerializedName("left_seconds")
    private Integer leftSeconds;

    @SerializedName("description")
    private String description;

    @SerializedName("price")
    private Integer price;

    @SerializedName("desc_after_group")
    private String descAfterGroup;

    @SerializedName("id")
    private String id;

    @SerializedName("target_id")
    private String targetId;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("max_member_num")
    private Integer maxMemberNum;

    @SerializedName("min_member_num")
    private Integer minMemberNum;

    @SerializedName("image_after_group")
    private String imageAfterGroup;

    @SerializedName("user_group_count")
    private Integer userGroupCount;

    @SerializedName("desc_before_group")
    private String descBeforeGroup;

    @SerializedName("participant_count")
    private Integer participantCount;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("image")
    private String image;

    @SerializedName("bonus")
    private Integer bonus;
}

/*
 * Pairs a GroupStatus under user_group with the GroupBuy offer under group; it has no accessors.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

/**
 * 拼团详情。
 */
@SuppressWarnings("unused")
public class GroupBuyDetail {

    @SerializedName("user_group")
    private GroupStatus userGroup;

    @SerializedName("group")
    private GroupBuy group;

}

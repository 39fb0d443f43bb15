/*
 * Pairs a group-buy offer with its user_group status object from one response.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class GroupOrder {

    @SerializedName("group")
    private GroupBuy group;

    @SerializedName("user_group")
    private GroupBuyStatus userGroup;
}

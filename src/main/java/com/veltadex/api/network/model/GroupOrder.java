/*
 * Pairs a GroupBuy with the user_group entry, which is parsed as a TimedOffer; both come from the
 * same JSON object.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class GroupOrder {
    @SerializedName("group")
    private GroupBuy group;

    @SerializedName("user_group")
    private TimedOffer userGroup;
}

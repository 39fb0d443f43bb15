/*
 * Response holder for subscription counters. own_count and count are exposed through getters, and
 * each is null when its key is missing.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class SubscriptionCounts {
    @SerializedName("own_count")
    private Integer ownCount;

    @SerializedName("subscribed_count")
    private Integer subscribedCount;

    public Integer getOwnCount() {
        return ownCount;
    }

    @SerializedName("count")
    private Integer count;

    public Integer getCount() {
        return count;
    }
}

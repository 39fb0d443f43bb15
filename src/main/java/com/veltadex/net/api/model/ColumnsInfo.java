/*
 * Gson-mapped counts that a user profile carries under columns_info.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

public class ColumnsInfo {

    @SerializedName("own_count")
    private Integer ownCount;

    @SerializedName("subscribed_count")
    private Integer subscribedCount;

    public Integer getSubscribedCount() {
        return subscribedCount;
    }

    /**
     * Returns subscribed_count, the same value as getSubscribedCount. It is null when the key is
     * absent.
     */
    public Integer getCount() {
        return subscribedCount;
    }
}

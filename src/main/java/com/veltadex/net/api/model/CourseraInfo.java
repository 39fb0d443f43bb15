/*
 * Gson-mapped counts that a user profile carries under courseras_info.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

public class CourseraInfo {

    @SerializedName("own_count")
    private Integer ownCount;

    @SerializedName("purchased_count")
    private Integer purchasedCount;

    public Integer getPurchasedCount() {
        return purchasedCount;
    }

    /**
     * Returns purchased_count, the same value as getPurchasedCount. It is null when the key is
     * absent.
     */
    public Integer getCount() {
        return purchasedCount;
    }
}

/*
 * Gson model of the unread notice count, which is null when the key is missing.
 */
package com.veltadex.api.notice.model;

import com.google.gson.annotations.SerializedName;

public class UnreadCount {

    @SerializedName("count")
    private Integer count;

    public Integer getCount() {
        return count;
    }
}

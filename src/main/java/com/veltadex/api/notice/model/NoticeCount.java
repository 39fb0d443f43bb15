/*
 * Gson model of a notice count; count is null when the key is absent.
 */
package com.veltadex.api.notice.model;

import com.google.gson.annotations.SerializedName;

public class NoticeCount {

    @SerializedName("count")
    private Integer count;

    public Integer getCount() {
        return count;
    }
}

/*
 * Response holder whose likings_count value is read through getLikingsCount, and is null when the
 * key is absent.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class LikingsInfo {
    @SerializedName("likings_count")
    private Integer likingsCount;

    public Integer getLikingsCount() {
        return likingsCount;
    }
}

/*
 * Read-only Gson model of what publishing a post returns: the new post's id plus a second id taken
 * from the sub_id key.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class PostResponse {

    @SerializedName("id")
    private String id;

    @SerializedName("sub_id")
    private String subId;

    public String getId() {
        return id;
    }

    public String getSubId() {
        return subId;
    }
}

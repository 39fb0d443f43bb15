/*
 * Body of recommendAnswer that carries user_ids as one string, not as a JSON array.
 */
package com.veltadex.api.community.model;

import com.google.gson.annotations.SerializedName;

public class RecommendRequest {

    @SerializedName("user_ids")
    private String userIds;


    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}

/*
 * Reward request body. Only source has a setter, and default Gson settings leave out the other
 * fields while they are null.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class RewardRequest {

    @SerializedName("rewarder_id")
    private Integer rewarderId;
    @SerializedName("source")
    private String source;
    @SerializedName("free_key")
    private String freeKey;

    public void setSource(String source) {
        this.source = source;
    }
}

/*
 * Holds three values that Gson binds to the JSON keys free_key, rewarder_id and source, with plain
 * getters and setters and no checks.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class CreateQuestionVisit {

    @SerializedName("free_key")
    private String freeKey;

    /**
     * Boxed Integer, so a missing key leaves it null. Under default Gson settings a null field is
     * also left out when the object is serialized.
     */
    @SerializedName("rewarder_id")
    private Integer rewarderId;

    @SerializedName("source")
    private String source;

    public String getFreeKey() {
        return freeKey;
    }

    public void setFreeKey(String freeKey) {
        this.freeKey = freeKey;
    }

    public Integer getRewarderId() {
        return rewarderId;
    }

    public void setRewarderId(Integer rewarderId) {
        this.rewarderId = rewarderId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

/*
 * Gson request body holding one integer under the JSON key "survivor_id", set through its only
 * setter.
 */
package com.veltadex.api.model.user;

import com.google.gson.annotations.SerializedName;

public class SurvivorRequest {
    @SerializedName(value="survivor_id")
    private Integer survivorId;

    public void setSurvivorId(Integer survivorId) {
        this.survivorId = survivorId;
    }
}

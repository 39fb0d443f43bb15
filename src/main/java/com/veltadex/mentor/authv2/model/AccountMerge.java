/*
 * Gson maps the JSON key survivor_id onto one nullable Integer, which the getter and setter below
 * read and write directly without any checks.
 */
package com.veltadex.mentor.authv2.model;

import com.google.gson.annotations.SerializedName;

public class AccountMerge {

    @SerializedName("survivor_id")
    private Integer survivorId;

    /**
     * @return The survivorId
     */
    public Integer getSurvivorId() {
        return survivorId;
    }

    /**
     * @param survivorId The survivor_id
     */
    public void setSurvivorId(Integer survivorId) {
        this.survivorId = survivorId;
    }
}

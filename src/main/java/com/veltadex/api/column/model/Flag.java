/*
 * Flag model with deadline, reward, status and witness, all kept as strings and filled through
 * setters. FlagDetail maps the same four keys with getters for reading.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Flag {

    @SerializedName("deadline")
    private String deadline;

    /**
     * reward is text here, while Column stores its own reward as an int.
     */
    @SerializedName("reward")
    private String reward;

    @SerializedName("status")
    private String status;

    @SerializedName("witness")
    private String witness;


    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWitness(String witness) {
        this.witness = witness;
    }
}

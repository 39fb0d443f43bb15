/*
 * Read-side counterpart of Flag, with the same four JSON keys (deadline, reward, status and
 * witness) exposed through getters as unparsed strings. The caller must convert any date or
 * amount.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class FlagDetail {

    @SerializedName("deadline")
    private String deadline;

    @SerializedName("reward")
    private String reward;

    @SerializedName("status")
    private String status;

    @SerializedName("witness")
    private String witness;


    public String getDeadline() {
        return deadline;
    }

    public String getReward() {
        return reward;
    }

    public String getStatus() {
        return status;
    }

    public String getWitness() {
        return witness;
    }
}

/*
 * Write-only request body carrying one opinion string under the key opinion.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class OpinionRequest {

    @SerializedName("opinion")
    private String opinion;

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}

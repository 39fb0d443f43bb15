/*
 * Request body holding one opinion string, which Gson writes under the key "opinion".
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class OpinionBody {
    @SerializedName("opinion")
    private String opinion;

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}

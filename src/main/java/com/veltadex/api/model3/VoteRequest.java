/*
 * Body for ReplyService.voteReply, carrying a single opinion string.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class VoteRequest {

    @SerializedName("opinion")
    private String opinion;

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}

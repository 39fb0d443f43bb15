/*
 * Body for VoiceService.submitVoice. setQuestionId fills question_id, and any field that is never
 * set stays null.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class VoiceRewardRequest {
    @SerializedName("question_id")
    private String questionId;

    @SerializedName("free_key")
    private String freeKey;

    @SerializedName("rewarder_id")
    private Integer rewarderId;

    @SerializedName("source")
    private String source;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}

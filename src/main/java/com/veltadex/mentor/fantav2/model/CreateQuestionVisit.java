package com.veltadex.mentor.fantav2.model;

import com.google.gson.annotations.SerializedName;

public class CreateQuestionVisit {

    @SerializedName("free_key")
    private String freeKey;

    @SerializedName("question_id")
    private String questionId;

    /**
     * rewarderId is an Integer while questionId is a String. These types must stay in line with
     * what the server sends for these keys.
     */
    @SerializedName("rewarder_id")
    private Integer rewarderId;

    @SerializedName("source")
    private String source;

    /**
     *
     * @return
     * The freeKey
     */
    public String getFreeKey() {
        return freeKey;
    }

    /**
     *
     * @param freeKey
     * The free_key
     */
    public void setFreeKey(String freeKey) {
        this.freeKey = freeKey;
    }

    /**
     *
     * @return
     * The questionId
     */
    public String getQuestionId() {
        return questionId;
    }

    /**
     *
     * @param questionId
     * The question_id
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     *
     * @return
     * The rewarderId
     */
    public Integer getRewarderId() {
        return rewarderId;
    }

    /**
     *
     * @param rewarderId
     * The rewarder_id
     */
    public void setRewarderId(Integer rewarderId) {
        this.rewarderId = rewarderId;
    }

    /**
     *
     * @return
     * The source
     */
    public String getSource() {
        return source;
    }

    /**
     *
     * @param source
     * The source
     */
    public void setSource(String source) {
        this.source = source;
    }
}

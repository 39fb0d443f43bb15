/*
 * Gson model that QuestionDetailApi.getQuestion maps each question reply into. Every field is
 * boxed or a reference, so any key missing from the reply leaves null, and the Boolean is-getters
 * hand that null back as is.
 */
package com.veltadex.apis.fanta.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Account;

public class AccountInfo {

    @SerializedName("allow_free")
    private Boolean allowFree;

    @SerializedName("answer_count")
    private Integer answerCount;

    @SerializedName("answered")
    private Boolean answered;

    @SerializedName("fee_type")
    private String feeType;

    @SerializedName("id")
    private String id;

    @SerializedName("offer_count")
    private Integer offerCount;

    /**
     * Parsed as a nested Account object from the shared model package.
     */
    @SerializedName("owner")
    private Account owner;

    /**
     * An Integer, unlike the String id above.
     */
    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("shareable")
    private Boolean shareable;

    @SerializedName("source")
    private String source;

    @SerializedName("status")
    private String status;

    @SerializedName("talk_count")
    private Integer talkCount;

    @SerializedName("type")
    private String type;

    /**
     * Returns null, not false, when allow_free was absent; unboxing that result in a condition
     * throws NullPointerException.
     */
    public Boolean isAllowFree() {
        return allowFree;
    }

    public Integer getAnswerCount() {
        return answerCount;
    }

    public Boolean isAnswered() {
        return answered;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getId() {
        return id;
    }

    public Integer getOfferCount() {
        return offerCount;
    }

    public Account getOwner() {
        return owner;
    }

    public Integer getRespondentId() {
        return respondentId;
    }

    public Boolean isShareable() {
        return shareable;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTalkCount() {
        return talkCount;
    }

    public String getType() {
        return type;
    }
}

/*
 * Gson data object pairing an account with an answer id and a creation date, each filled from the
 * JSON key in its annotation.
 */
package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

public class AnswerVisitor {

    /**
     * Boxed Integer, so a missing account_id leaves null, and unboxing the getter's result into an
     * int would throw.
     */
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("answer_id")
    private String answerId;

    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("date_created")
    private String dateCreated;

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

}

/*
 * Gson data object for one gift target, with the receiver's account nested as an Account object
 * next to the flat account_id.
 */
package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

public class GiftReceiver {

    /**
     * The account_id key is mapped to a String here, while AnswerVisitor and Participant map the
     * same key to an Integer.
     */
    @SerializedName("account_id")
    private String accountId;

    /**
     * Boxed, so it is null when the key is absent.
     */
    @SerializedName("offer")
    private Integer offer;

    @SerializedName("receiver")
    private Account receiver;

    @SerializedName("speech_id")
    private String speechId;

    /**
     * A raw string with no enum mapping, so any value the server sends passes through unchanged.
     */
    @SerializedName("type")
    private String type;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getOffer() {
        return offer;
    }

    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    public Account getReceiver() {
        return receiver;
    }

    public void setReceiver(Account receiver) {
        this.receiver = receiver;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}

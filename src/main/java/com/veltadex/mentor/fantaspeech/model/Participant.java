/*
 * Gson data object tying an account to a speech, with an offer value and a creation date.
 */
package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

public class Participant {

    /**
     * An Integer here, unlike GiftReceiver, which maps the same key to a String.
     */
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("date_created")
    private String dateCreated;

    /**
     * Boxed Integer that is null when absent; unboxing it without a check would throw.
     */
    @SerializedName("offer")
    private Integer offer;

    /**
     * A String id, so compare it with SpeechSimple.getId using equals rather than ==.
     */
    @SerializedName("speech_id")
    private String speechId;

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Integer getOffer() {
        return offer;
    }

    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

}

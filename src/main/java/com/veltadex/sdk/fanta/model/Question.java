/*
 * Read-only Gson model of a whole question: the asker and respondent accounts, the nested answer,
 * pricing, status and several flags. Each getter returns the decoded value unchanged, so an absent
 * key surfaces as null for every object and boxed field.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Question {

    /**
     * Null until the JSON carries an answer object.
     */
    @SerializedName("answer")
    private Answer answer;

    @SerializedName("asker")
    private Account asker;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("id")
    private String id;

    /**
     * listen_count is held as a String, unlike the Integer prices, so callers must parse it
     * themselves.
     */
    @SerializedName("listen_count")
    private String listenCount;

    @SerializedName("listen_type")
    private String listenType;

    @SerializedName("offer_id")
    private String offerId;

    /**
     * price and visitPrice are boxed Integers, null when their keys are absent.
     */
    @SerializedName("price")
    private Integer price;

    @SerializedName("respondent")
    private Account respondent;

    @SerializedName("source_id")
    private String sourceId;

    /**
     * status is kept as the raw string from the reply.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("talk_id")
    private String talkId;

    @SerializedName("visit_price")
    private Integer visitPrice;

    /**
     * free, paid and refunded are boxed, so each getter may return null, and unboxing it then
     * throws.
     */
    @SerializedName("free")
    private Boolean free;

    @SerializedName("paid")
    private Boolean paid;

    @SerializedName("refunded")
    private Boolean refunded;

    /**
     * Primitive, unlike the three flags above, so a missing revocable key reads as false.
     */
    @SerializedName("revocable")
    private boolean revocable;

    public Answer getAnswer() {
        return answer;
    }

    public Account getAsker() {
        return asker;
    }

    public String getContent() {
        return content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getId() {
        return id;
    }

    public String getListenCount() {
        return listenCount;
    }

    public String getListenType() {
        return listenType;
    }

    public String getOfferId() {
        return offerId;
    }

    public Integer getPrice() {
        return price;
    }

    public Account getRespondent() {
        return respondent;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getStatus() {
        return status;
    }

    public String getTalkId() {
        return talkId;
    }

    public Integer getVisitPrice() {
        return visitPrice;
    }

    public Boolean isFree() {
        return free;
    }

    public Boolean isPaid() {
        return paid;
    }

    public Boolean isRefunded() {
        return refunded;
    }

    public boolean isRevocable() {
        return revocable;
    }
}

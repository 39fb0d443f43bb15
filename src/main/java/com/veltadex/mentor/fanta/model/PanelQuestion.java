/*
 * Binds a question record to JSON through Gson @SerializedName fields, with nested Account objects
 * for asker and respondent and plain pass-through accessors. It keeps two separate visitor counts,
 * read from _visitor_count and visitor_count, plus score and order_score. All are boxed values
 * that stay null when their key is missing.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class PanelQuestion {

    /**
     * Bound to the key with the leading underscore. It is a different field from visitorCount
     * below, and the two are never reconciled.
     */
    @SerializedName("_visitor_count")
    private Integer _visitorCount;

    @SerializedName("asker")
    private Account asker;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * id is a String while respondentId is an Integer.
     */
    @SerializedName("id")
    private String id;

    /**
     * Null when is_hidden is absent, which is distinct from false.
     */
    @SerializedName("is_hidden")
    private Boolean isHidden;

    @SerializedName("offer")
    private Integer offer;

    /**
     * score and order_score are independent Integers; nothing here derives one from the other.
     */
    @SerializedName("order_score")
    private Integer orderScore;

    @SerializedName("respondent")
    private Account respondent;

    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("score")
    private Integer score;

    @SerializedName("status")
    private String status;

    @SerializedName("visitor_count")
    private Integer visitorCount;

    /**
     * The name keeps the underscore so it does not clash with getVisitorCount, which returns the
     * other count.
     */
    public Integer get_visitorCount() {
        return _visitorCount;
    }

    /**
     * The parameter is named visitorCount but the assignment targets _visitorCount, so no this.
     * qualifier is needed and the visitorCount field is left untouched.
     */
    public void set_visitorCount(Integer visitorCount) {
        _visitorCount = visitorCount;
    }

    public Account getAsker() {
        return asker;
    }

    public void setAsker(Account asker) {
        this.asker = asker;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

    public Integer getOffer() {
        return offer;
    }

    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    public Integer getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(Integer orderScore) {
        this.orderScore = orderScore;
    }

    public Account getRespondent() {
        return respondent;
    }

    public void setRespondent(Account respondent) {
        this.respondent = respondent;
    }

    public Integer getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(Integer respondentId) {
        this.respondentId = respondentId;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(Integer visitorCount) {
        this.visitorCount = visitorCount;
    }

}

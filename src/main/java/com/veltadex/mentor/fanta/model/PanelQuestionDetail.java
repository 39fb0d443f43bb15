/*
 * Binds the detailed form of a question to JSON through Gson. It carries the same keys as
 * PanelQuestion, including scoring, visibility and both visitor counts, plus a nested answer and
 * an is_public flag. The two classes share no code, so a key renamed in one is not renamed in the
 * other. Every field is boxed or an object and is left null when its key is missing, and the
 * accessors pass values through unchanged.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class PanelQuestionDetail {

    /**
     * Stored beside visitorCount: the underscore key and the plain key are two separate values.
     */
    @SerializedName("_visitor_count")
    private Integer _visitorCount;

    /**
     * A nested PanelAnswer object, null when the question JSON has no answer key or the answer is
     * null.
     */
    @SerializedName("answer")
    private PanelAnswer answer;

    @SerializedName("asker")
    private Account asker;

    @SerializedName("content")
    private String content;

    /**
     * Raw date strings from the JSON, not parsed.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("id")
    private String id;

    /**
     * is_hidden and is_public are read independently, and the class enforces no relation between
     * them.
     */
    @SerializedName("is_hidden")
    private Boolean isHidden;

    @SerializedName("is_public")
    private Boolean isPublic;

    @SerializedName("offer")
    private Integer offer;

    /**
     * orderScore and score are separate Integers with no link enforced here.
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

    public Integer get_visitorCount() {
        return _visitorCount;
    }

    /**
     * Writes _visitorCount even though the parameter is called visitorCount; the visitorCount
     * field is not changed.
     */
    public void set_visitorCount(Integer visitorCount) {
        _visitorCount = visitorCount;
    }

    /**
     * Returns the PanelAnswer reference held here, not a copy.
     */
    public PanelAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(PanelAnswer answer) {
        this.answer = answer;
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

    public Boolean getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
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

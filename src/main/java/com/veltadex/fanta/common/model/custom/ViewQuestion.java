/*
 * Gson model of a question record that nests an answer summary, two user profiles and a question
 * object from another package, alongside counts, flags and date strings as received. Every field
 * is nullable: boxed Integer and Boolean fields stay null when their key is missing, and nothing
 * here parses the dates. isDiscussion is the only derived value, and toString prints every field.
 */
package com.veltadex.fanta.common.model.custom;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.UserProfile;
import com.veltadex.api.model6.PublicQuestion;
import com.veltadex.api.model6.VoiceAnswerSummary;

public class ViewQuestion {

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("account_role")
    private String accountRole;

    /**
     * VoiceAnswerSummary, UserProfile and PublicQuestion come from another package, so their
     * parsing follows that code's own annotations.
     */
    @SerializedName("answer")
    private VoiceAnswerSummary answer;

    @SerializedName("asker")
    private UserProfile asker;

    @SerializedName("bonuses")
    private Integer bonuses;

    @SerializedName("content")
    private String content;

    /**
     * Dates stay raw strings with no parsing or format check in this class, and are null when the
     * key is absent.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("id")
    private String id;

    /**
     * Boxed Boolean with accessors getIsFendaAsk and setIsFendaAsk; unboxing a null result into a
     * boolean throws NullPointerException.
     */
    @SerializedName("is_fenda_ask")
    private Boolean isFendaAsk;

    /**
     * The accessors are getPublic and setPublic, which drop the field's is prefix; the JSON key is
     * is_public.
     */
    @SerializedName("is_public")
    private Boolean isPublic;

    /**
     * listeningsCount and visitorCount are separate counters, and neither is derived from the
     * other here.
     */
    @SerializedName("listenings_count")
    private Integer listeningsCount;

    /**
     * offer, bonuses and visitIncome are boxed Integers, so an absent key yields null rather than
     * 0.
     */
    @SerializedName("offer")
    private Integer offer;

    @SerializedName("question")
    private PublicQuestion question;

    /**
     * respondent holds the full profile and respondentId the bare number; nothing here keeps the
     * two in step, so either can be set without the other.
     */
    @SerializedName("respondent")
    private UserProfile respondent;

    @SerializedName("respondent_id")
    private Integer respondentId;

    /**
     * status and type are free-form strings, and this class defines no constants for them.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

    @SerializedName("visit_income")
    private Integer visitIncome;

    @SerializedName("visitor_count")
    private Integer visitorCount;

    /**
     * True when accountRole is non-null and non-empty, because TextUtils.isEmpty treats null and
     * "" alike; "" gives false, while any role text, even a single space, gives true.
     */
    public boolean isDiscussion() {
        return !TextUtils.isEmpty(accountRole);
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getAccountRole() {
        return accountRole;
    }

    public void setAccountRole(String accountRole) {
        this.accountRole = accountRole;
    }

    public VoiceAnswerSummary getAnswer() {
        return answer;
    }

    public void setAnswer(VoiceAnswerSummary answer) {
        this.answer = answer;
    }

    public UserProfile getAsker() {
        return asker;
    }

    public void setAsker(UserProfile asker) {
        this.asker = asker;
    }

    public Integer getBonuses() {
        return bonuses;
    }

    public void setBonuses(Integer bonuses) {
        this.bonuses = bonuses;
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

    public Boolean getIsFendaAsk() {
        return isFendaAsk;
    }

    public void setIsFendaAsk(Boolean fendaAsk) {
        isFendaAsk = fendaAsk;
    }

    public Boolean getPublic() {
        return isPublic;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    public Integer getOffer() {
        return offer;
    }

    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    public PublicQuestion getQuestion() {
        return question;
    }

    public void setQuestion(PublicQuestion question) {
        this.question = question;
    }

    public UserProfile getRespondent() {
        return respondent;
    }

    public void setRespondent(UserProfile respondent) {
        this.respondent = respondent;
    }

    public Integer getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(Integer respondentId) {
        this.respondentId = respondentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getVisitIncome() {
        return visitIncome;
    }

    public void setVisitIncome(Integer visitIncome) {
        this.visitIncome = visitIncome;
    }

    public Integer getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(Integer visitorCount) {
        this.visitorCount = visitorCount;
    }

    /**
     * Lists the fields in a different order from the declarations, with accountRole and question
     * last. String fields appear in single quotes, so a null string prints as 'null'. Nested
     * objects print through their own toString.
     */
    @Override
    public String toString() {
        return "ViewQuestion{" +
                "accountId=" + accountId +
                ", answer=" + answer +
                ", asker=" + asker +
                ", bonuses=" + bonuses +
                ", content='" + content + '\'' +
                ", dateCreated='" + dateCreated + '\'' +
                ", dateUpdated='" + dateUpdated + '\'' +
                ", id='" + id + '\'' +
                ", isFendaAsk=" + isFendaAsk +
                ", isPublic=" + isPublic +
                ", listeningsCount=" + listeningsCount +
                ", offer=" + offer +
                ", respondent=" + respondent +
                ", respondentId=" + respondentId +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", visitIncome=" + visitIncome +
                ", visitorCount=" + visitorCount +
                ", accountRole='" + accountRole + '\'' +
                ", question=" + question +
                '}';
    }
}

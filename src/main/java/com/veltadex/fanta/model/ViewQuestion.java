/*
 * Gson model for a question as shown to a viewer. It holds ids, asker and respondent accounts, an
 * optional answer, money and count figures, status and type strings, plus a nested question used
 * in discussion entries. Every scalar field is boxed, so any key missing from the JSON leaves null
 * rather than 0 or false. isDiscussion decides the entry kind from accountRole alone, and toString
 * prints every field.
 */
package com.veltadex.fanta.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.mentor.fanta.model.Account;
import com.veltadex.mentor.fanta.model.AnswerOptional;
import com.veltadex.mentor.fanta.model.SelfDiscussionQuestion;

public class ViewQuestion {
    /**
     * An Integer, while id below is a String, so the two kinds of id are held and compared
     * differently.
     */
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("answer")
    private AnswerOptional answer;

    @SerializedName("asker")
    private Account asker;

    @SerializedName("bonuses")
    private Integer bonuses;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("id")
    private String id;

    /**
     * A boxed Boolean read through getIsFendaAsk; unboxing it when the key is absent throws
     * NullPointerException.
     */
    @SerializedName("is_fenda_ask")
    private Boolean isFendaAsk;

    @SerializedName("is_public")
    private Boolean isPublic;

    /**
     * Integer counts such as this one stay null when absent, so arithmetic on the getter's result
     * must check for null first.
     */
    @SerializedName("listenings_count")
    private Integer listeningsCount;

    @SerializedName("offer")
    private Integer offer;

    @SerializedName("respondent")
    private Account respondent;

    /**
     * Kept as a plain id beside the respondent account object, and the two are set independently.
     */
    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

    @SerializedName("visit_income")
    private Integer visitIncome;

    @SerializedName("visitor_count")
    private Integer visitorCount;

    /**
     * Only this field drives isDiscussion. It is independent of question, so an entry can have a
     * role and still carry a null question.
     */
    @SerializedName("account_role")
    private String accountRole;

    /**
     * A nested SelfDiscussionQuestion under the question key, separate from the flat content,
     * status and type fields of this object.
     */
    @SerializedName("question")
    private SelfDiscussionQuestion question;

    /**
     * True when accountRole is non-null and non-empty. For example, null or "" gives false, while
     * any role string such as "x" gives true whatever its value.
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

    public AnswerOptional getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerOptional answer) {
        this.answer = answer;
    }

    public Account getAsker() {
        return asker;
    }

    public void setAsker(Account asker) {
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

    /**
     * Accessor names vary: this one keeps the is prefix, while isPublic uses getPublic and
     * setPublic.
     */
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

    public SelfDiscussionQuestion getQuestion() {
        return question;
    }

    public void setQuestion(SelfDiscussionQuestion question) {
        this.question = question;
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
     * Strings are wrapped in single quotes, and nested objects use their own toString. A null
     * field prints as null; for example, an absent status gives status='null'.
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

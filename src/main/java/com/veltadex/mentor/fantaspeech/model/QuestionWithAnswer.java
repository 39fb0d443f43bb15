/*
 * Gson data object with the same JSON keys and field types as Question, plus a nested "answer"
 * mapped into Answer. The two classes are unrelated types, so a QuestionWithAnswer cannot be
 * passed where a Question is expected, and values must be copied field by field.
 */
package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

public class QuestionWithAnswer {

    @SerializedName("account_id")
    private Integer accountId;

    /**
     * Null when the response has no "answer" key or sends a JSON null, so callers must check it
     * before use.
     */
    @SerializedName("answer")
    private Answer answer;

    /**
     * The nested account is mapped into Account; the flat account_id below is filled
     * independently.
     */
    @SerializedName("asker")
    private Account asker;

    @SerializedName("content")
    private String content;

    /**
     * Both dates are kept as the raw strings from the response.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("id")
    private String id;

    /**
     * Boxed Boolean that is null when absent; test it with Boolean.TRUE.equals instead of
     * unboxing.
     */
    @SerializedName("is_supported")
    private Boolean isSupported;

    @SerializedName("respondent_id")
    private Integer respondentId;

    /**
     * String id of the speech this question belongs to, compared with equals.
     */
    @SerializedName("speech_id")
    private String speechId;

    @SerializedName("status")
    private String status;

    /**
     * Boxed count that is null if omitted; changing it here does not update isSupported.
     */
    @SerializedName("support_count")
    private Integer supportCount;

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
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

    public Boolean getIsSupported() {
        return isSupported;
    }

    public void setIsSupported(Boolean isSupported) {
        this.isSupported = isSupported;
    }

    public Integer getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(Integer respondentId) {
        this.respondentId = respondentId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(Integer supportCount) {
        this.supportCount = supportCount;
    }

}

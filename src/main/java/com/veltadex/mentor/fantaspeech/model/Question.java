/*
 * Gson data object for a question about a speech; QuestionWithAnswer repeats every key here and
 * adds "answer". The nested "asker" is mapped into an Account, while the flat account_id and
 * respondent_id stay as separate Integer keys.
 */
package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

public class Question {

    /**
     * Sent alongside the nested asker, and nothing here keeps the two consistent.
     */
    @SerializedName("account_id")
    private Integer accountId;

    /**
     * Null when the response has no "asker" object.
     */
    @SerializedName("asker")
    private Account asker;

    @SerializedName("content")
    private String content;

    /**
     * Both timestamps stay as unparsed strings, so ordering questions by them requires parsing in
     * the caller.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("id")
    private String id;

    /**
     * Boxed Boolean that is null when the key is missing; unboxing it directly would throw.
     */
    @SerializedName("is_supported")
    private Boolean isSupported;

    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("speech_id")
    private String speechId;

    /**
     * A plain string with no set of allowed values enforced here.
     */
    @SerializedName("status")
    private String status;

    /**
     * A boxed count that is null if omitted. setSupportCount does not touch isSupported, so the
     * two can drift apart in a local copy.
     */
    @SerializedName("support_count")
    private Integer supportCount;

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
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

/*
 * Gson data object with the same keys as SpeechSimple plus "income". It does not extend
 * SpeechSimple, so code written for SpeechSimple cannot take it, and values must be copied field
 * by field.
 */
package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechSimpleWithIncome {

    /**
     * All three dates keep the raw strings from the response.
     */
    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_last_replied")
    private String dateLastReplied;

    @SerializedName("date_start")
    private String dateStart;

    /**
     * A String id, compared with equals.
     */
    @SerializedName("id")
    private String id;

    /**
     * The only field beyond SpeechSimple's keys. It is a boxed Integer that is null when the
     * server omits it.
     */
    @SerializedName("income")
    private Integer income;

    /**
     * Boxed Boolean that is null when missing; unboxing it directly would throw.
     */
    @SerializedName("is_new")
    private Boolean isNew;

    /**
     * Counts are boxed and stay null when absent.
     */
    @SerializedName("participants_count")
    private Integer participantsCount;

    @SerializedName("replies_count")
    private Integer repliesCount;

    /**
     * Nested object mapped into Respondent, independent of the flat respondent_id key.
     */
    @SerializedName("respondent")
    private Respondent respondent;

    @SerializedName("respondent_id")
    private Integer respondentId;

    /**
     * An unvalidated string taken directly from the JSON.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getDateLastReplied() {
        return dateLastReplied;
    }

    public void setDateLastReplied(String dateLastReplied) {
        this.dateLastReplied = dateLastReplied;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public Integer getParticipantsCount() {
        return participantsCount;
    }

    public void setParticipantsCount(Integer participantsCount) {
        this.participantsCount = participantsCount;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }

    public Respondent getRespondent() {
        return respondent;
    }

    public void setRespondent(Respondent respondent) {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

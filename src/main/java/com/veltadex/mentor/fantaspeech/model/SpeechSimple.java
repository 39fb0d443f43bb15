/*
 * Gson data object for a speech summary. BannerSpeech has these keys plus "icon", and
 * SpeechSimpleWithIncome has these keys plus "income". Gson fills each field from the key in its
 * annotation, and the accessors do nothing but read and write those fields.
 */
package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechSimple {

    /**
     * The dates stay as the server's strings; no time zone or format is applied here.
     */
    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_last_replied")
    private String dateLastReplied;

    @SerializedName("date_start")
    private String dateStart;

    /**
     * A String, while respondent_id is an Integer.
     */
    @SerializedName("id")
    private String id;

    /**
     * Boxed Boolean that is null when the key is absent, so avoid unboxing it directly.
     */
    @SerializedName("is_new")
    private Boolean isNew;

    /**
     * Counts stay null when omitted rather than defaulting to zero.
     */
    @SerializedName("participants_count")
    private Integer participantsCount;

    @SerializedName("replies_count")
    private Integer repliesCount;

    /**
     * Nested object mapped into Respondent. It arrives separately from respondent_id, and nothing
     * here checks that the two match.
     */
    @SerializedName("respondent")
    private Respondent respondent;

    @SerializedName("respondent_id")
    private Integer respondentId;

    /**
     * A raw status string with no validation against a fixed set of values.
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

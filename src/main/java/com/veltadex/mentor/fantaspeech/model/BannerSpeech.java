/*
 * Gson data object for a speech entry that carries the same JSON keys as SpeechSimple plus "icon".
 * Gson fills each field from the key in its annotation, and the getters and setters only read and
 * write those fields.
 */
package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

public class BannerSpeech {

    /**
     * All three date fields keep the server's strings unparsed, so callers must parse them before
     * any comparison or formatting.
     */
    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_last_replied")
    private String dateLastReplied;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("icon")
    private String icon;

    /**
     * id is a String while respondent_id is an Integer, so the two kinds of identifier cannot be
     * compared directly.
     */
    @SerializedName("id")
    private String id;

    /**
     * Boxed Boolean that is null when the key is absent, so test it with Boolean.TRUE.equals
     * rather than unboxing.
     */
    @SerializedName("is_new")
    private Boolean isNew;

    /**
     * Both counts are boxed and stay null if the server omits them.
     */
    @SerializedName("participants_count")
    private Integer participantsCount;

    @SerializedName("replies_count")
    private Integer repliesCount;

    /**
     * Nested object mapped into Respondent. respondent_id arrives as a separate key, and nothing
     * here checks that the two agree.
     */
    @SerializedName("respondent")
    private Respondent respondent;

    @SerializedName("respondent_id")
    private Integer respondentId;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

/*
 * Maps a question record to and from JSON through Gson: each field's @SerializedName gives its
 * snake_case key, and Gson reads and writes the fields directly rather than through the accessors.
 * The nested answer, asker and respondent objects bind to the AnswerOptional and Account types.
 * Every field is a boxed type or an object, so any key missing from the JSON leaves its field
 * null. The accessors pass values through unchanged, with no defaults or checks.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class LibraryQuestion {

    /**
     * Parsed as an AnswerOptional, and null when the key is absent or is JSON null.
     */
    @SerializedName("answer")
    private AnswerOptional answer;

    @SerializedName("asker")
    private Account asker;

    @SerializedName("bonuses")
    private Integer bonuses;

    @SerializedName("content")
    private String content;

    /**
     * Dates stay as the raw strings from the JSON; nothing here parses them or checks their
     * format.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * The id is a String here while respondentId is an Integer, so the two kinds of id are not
     * interchangeable.
     */
    @SerializedName("id")
    private String id;

    /**
     * Counts are boxed Integers, so callers that unbox them into int must check for null first or
     * get a NullPointerException.
     */
    @SerializedName("images_count")
    private Integer imagesCount;

    @SerializedName("is_all_free")
    private Boolean isAllFree;

    @SerializedName("is_fenda_ask")
    private Boolean isFendaAsk;

    @SerializedName("library_id")
    private String libraryId;

    @SerializedName("listenings_count")
    private Integer listeningsCount;

    @SerializedName("offer")
    private Integer offer;

    /**
     * respondent holds the nested Account object and respondentId a separate numeric key; nothing
     * here keeps the two consistent.
     */
    @SerializedName("respondent")
    private Account respondent;

    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

    @SerializedName("visitor_count")
    private Integer visitorCount;

    /**
     * Returns the stored reference itself, so changes made through the returned object show up in
     * this one.
     */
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

    public Integer getImagesCount() {
        return imagesCount;
    }

    public void setImagesCount(Integer imagesCount) {
        this.imagesCount = imagesCount;
    }

    /**
     * Returns null, not false, when is_all_free was missing.
     */
    public Boolean getIsAllFree() {
        return isAllFree;
    }

    public void setIsAllFree(Boolean isAllFree) {
        this.isAllFree = isAllFree;
    }

    public Boolean getIsFendaAsk() {
        return isFendaAsk;
    }

    public void setIsFendaAsk(Boolean isFendaAsk) {
        this.isFendaAsk = isFendaAsk;
    }

    public String getLibraryId() {
        return libraryId;
    }

    public void setLibraryId(String libraryId) {
        this.libraryId = libraryId;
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

    public Integer getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(Integer visitorCount) {
        this.visitorCount = visitorCount;
    }

}

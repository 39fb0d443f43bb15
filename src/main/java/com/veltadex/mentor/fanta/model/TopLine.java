package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model. Unlike the Integer ids in the authv2 models, every id here is a String.
 */
public class TopLine {

    @SerializedName("album_id")
    private String albumId;
    /**
     * Nested objects stay null when their JSON keys are missing, so check them before
     * dereferencing.
     */
    @SerializedName("answer")
    private TopLineAnswer answer;
    /**
     * Stored as the raw JSON string; nothing here parses it into a date.
     */
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("id")
    private String id;
    @SerializedName("question")
    private TopLineQuestion question;
    @SerializedName("question_id")
    private String questionId;
    /**
     * Deserialized into Account from this package; null when absent.
     */
    @SerializedName("respondent")
    private Account respondent;
    @SerializedName("short_title")
    private String shortTitle;

    /**
     * @return The albumId
     */
    public String getAlbumId() {
        return albumId;
    }

    /**
     * @param albumId The album_id
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * @return The answer
     */
    public TopLineAnswer getAnswer() {
        return answer;
    }

    /**
     * @param answer The answer
     */
    public void setAnswer(TopLineAnswer answer) {
        this.answer = answer;
    }

    /**
     * @return The dateUpdated
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * @param dateUpdated The date_updated
     */
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The question
     */
    public TopLineQuestion getQuestion() {
        return question;
    }

    /**
     * @param question The question
     */
    public void setQuestion(TopLineQuestion question) {
        this.question = question;
    }

    /**
     * @return The questionId
     */
    public String getQuestionId() {
        return questionId;
    }

    /**
     * @param questionId The question_id
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * @return The respondent
     */
    public Account getRespondent() {
        return respondent;
    }

    /**
     * @param respondent The respondent
     */
    public void setRespondent(Account respondent) {
        this.respondent = respondent;
    }

    /**
     * @return The shortTitle
     */
    public String getShortTitle() {
        return shortTitle;
    }

    /**
     * @param shortTitle The short_title
     */
    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }
}

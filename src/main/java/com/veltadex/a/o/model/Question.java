/*
 * Gson model of a question summary: strings for id, title, content, review status and formatted
 * update date, plus answered and answersCount, boxed and null when absent.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class Question {

    @SerializedName("answered")
    private Boolean answered;

    @SerializedName("answers_count")
    private Integer answersCount;

    @SerializedName("content")
    private String content;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("id")
    private String id;

    @SerializedName("review_status")
    private String reviewStatus;

    @SerializedName("title")
    private String title;

    public Boolean getAnswered() {
        return answered;
    }

    /**
     * Takes a Boolean, so passing null clears the flag rather than setting it false; it is the
     * only setter here.
     */
    public void setAnswered(Boolean answered) {
        this.answered = answered;
    }

    public Integer getAnswersCount() {
        return answersCount;
    }

    public String getContent() {
        return content;
    }

    public String getFormatDateUpdated() {
        return formatDateUpdated;
    }

    public String getId() {
        return id;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public String getTitle() {
        return title;
    }
}

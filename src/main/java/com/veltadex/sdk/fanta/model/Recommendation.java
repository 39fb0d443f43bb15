/*
 * Read-only Gson model of a recommended answered question, with its content, respondent and
 * counts.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Recommendation {

    @SerializedName("content")
    private String content;

    /**
     * date_answered is kept as raw text, not parsed into a date.
     */
    @SerializedName("date_answered")
    private String dateAnswered;

    /**
     * listen_count is a String while visit_count is a boxed Integer, so the two counts need
     * different handling.
     */
    @SerializedName("listen_count")
    private String listenCount;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("respondent")
    private Account respondent;

    @SerializedName("visit_count")
    private Integer visitCount;

    public String getContent() {
        return content;
    }

    public String getDateAnswered() {
        return dateAnswered;
    }

    public String getListenCount() {
        return listenCount;
    }

    public String getQuestionId() {
        return questionId;
    }

    public Account getRespondent() {
        return respondent;
    }

    public Integer getVisitCount() {
        return visitCount;
    }
}

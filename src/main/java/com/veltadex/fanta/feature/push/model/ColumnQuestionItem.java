/*
 * Gson-mapped holder for an alert string with column, question and answer ids from the keys
 * column_id, question_id and answer_id; each accessor stores or returns its value unchanged, so
 * missing keys stay null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

public final class ColumnQuestionItem {

    @SerializedName("alert")
    private String alert;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("question_id")
    private String questionId;

    /**
     * Stays null when the payload carries no answer_id; no code here requires it alongside
     * question_id.
     */
    @SerializedName("answer_id")
    private String answerId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}

/*
 * Gson maps a question into this class, and Activity2 nests it under "question". The JSON keys
 * match QuestionDetail's, but only the embedded answer, the id and the title are exposed.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class QuestionSummary {

    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("activity_answer")
    private QuestionAnswer activityAnswer;
    @SerializedName("answers_count")
    private Integer answersCount;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("content")
    private String content;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("id")
    private String id;
    @SerializedName("presenter_involved")
    private Boolean presenterInvolved;
    @SerializedName("status")
    private String status;
    @SerializedName("title")
    private String title;

    /**
     * Null when the JSON has no "activity_answer" object.
     */
    public QuestionAnswer getActivityAnswer() {
        return activityAnswer;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

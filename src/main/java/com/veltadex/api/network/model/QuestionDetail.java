/*
 * Gson maps a question into this class, and CommunityActivity nests it under "question". It reads
 * the same keys as QuestionSummary, and beyond that class it exposes the answer count and whether
 * a presenter took part.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class QuestionDetail {

    @SerializedName("account_id")
    private Integer accountId;
    /**
     * The answer embedded with the question, under "activity_answer"; it is null when absent.
     */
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

    public QuestionAnswer getActivityAnswer() {
        return activityAnswer;
    }

    /**
     * Boxed; a missing "answers_count" leaves null, so check for null before arithmetic.
     */
    public Integer getAnswersCount() {
        return answersCount;
    }

    public String getId() {
        return id;
    }

    /**
     * Null when the key is absent, which differs from an explicit false.
     */
    public Boolean getPresenterInvolved() {
        return presenterInvolved;
    }

    public String getTitle() {
        return title;
    }
}

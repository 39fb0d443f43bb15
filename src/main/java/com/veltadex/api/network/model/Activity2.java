/*
 * Gson maps one activity entry from JSON to this class, field by field, through the
 * @SerializedName keys; ColumnActivityService returns lists of it from both of its search
 * endpoints. Each entry carries the acting account and an action string, plus nested answer,
 * article, exercise, lesson, post and question objects next to target_type and target_id. Only
 * getters are exposed, so the object is read-only once parsed.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Activity2 {

    @SerializedName("account")
    private UserAccount account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("action")
    private String action;
    @SerializedName("answer")
    private Answer answer;
    @SerializedName("article")
    private Article article;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("description")
    private String description;
    @SerializedName("exercise")
    private Exercise exercise;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("lesson")
    private Lesson lesson;
    /**
     * Nests the lighter PostSummary, while CommunityActivity nests PostDetail under the same
     * "post" key.
     */
    @SerializedName("post")
    private PostSummary post;
    @SerializedName("question")
    private QuestionSummary question;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;

    public UserAccount getAccount() {
        return account;
    }

    public String getAction() {
        return action;
    }

    public Answer getAnswer() {
        return answer;
    }

    public Article getArticle() {
        return article;
    }

    public String getDescription() {
        return description;
    }

    public Exercise getExercise() {
        return exercise;
    }

    /**
     * Returned exactly as parsed; this class does no date formatting of its own.
     */
    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public PostSummary getPost() {
        return post;
    }

    /**
     * Null whenever the JSON has no "question" key, as with every nested object here, so callers
     * must check before dereferencing.
     */
    public QuestionSummary getQuestion() {
        return question;
    }
}

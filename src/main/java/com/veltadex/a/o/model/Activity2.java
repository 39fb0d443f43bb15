/*
 * Holds one activity entry decoded by Gson. Each field is filled from the JSON key named in its
 * @SerializedName annotation, and keys missing from the payload leave the field null. Besides the
 * flat metadata, it carries seven nested objects: account, answer, article, exercise, lesson, post
 * and question. This lets a single type describe entries about different kinds of content. There
 * are no setters, so callers only read it through the getters and must null-check each nested
 * object before use.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class Activity2 {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("action")
    private String action;
    @SerializedName("answer")
    private AnswerDetail answer;
    @SerializedName("article")
    private ArticleInfo article;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("description")
    private String description;
    @SerializedName("exercise")
    private ExerciseInfo exercise;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    /**
     * Boxed flag, so it is null rather than false when is_presenter is missing from the payload.
     */
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("lesson")
    private Lesson lesson;
    @SerializedName("post")
    private ForumPost post;
    @SerializedName("question")
    private Question question;
    /**
     * target_id is decoded as a String while account_id is an Integer, so comparing the two kinds
     * of id needs an explicit conversion.
     */
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;

    public Account getAccount() {
        return account;
    }

    public String getAction() {
        return action;
    }

    public AnswerDetail getAnswer() {
        return answer;
    }

    public ArticleInfo getArticle() {
        return article;
    }

    public String getDescription() {
        return description;
    }

    public ExerciseInfo getExercise() {
        return exercise;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public ForumPost getPost() {
        return post;
    }

    public Question getQuestion() {
        return question;
    }
}

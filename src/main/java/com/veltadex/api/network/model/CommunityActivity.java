/*
 * Gson maps one element of ColumnActivityService.listCommunityActivities into this class. It
 * mirrors Activity2's account, action and date keys, but nests the fuller PostDetail and
 * QuestionDetail instead of the summaries, and it adds an activity_type string.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class CommunityActivity {

    @SerializedName("account")
    private UserAccount account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("action")
    private String action;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("description")
    private String description;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("post")
    private PostDetail post;
    @SerializedName("question")
    private QuestionDetail question;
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

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    /**
     * Returns the boxed is_sticky value, so unboxing it as in if (a.getSticky()) throws
     * NullPointerException when the key was absent.
     */
    public Boolean getSticky() {
        return isSticky;
    }

    public PostDetail getPost() {
        return post;
    }

    public QuestionDetail getQuestion() {
        return question;
    }

    /**
     * Gson binds by annotation and not by position, so declaring this field after the methods has
     * no effect on parsing.
     */
    @SerializedName("activity_type")
    private String activityType;

    public String getActivityType() {
        return activityType;
    }
}

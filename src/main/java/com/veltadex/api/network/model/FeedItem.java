/*
 * Gson model of one feed entry. It has an action and description plus the answer, article, post
 * and question slots, each parsed from its own key. targetId, targetType, the flags, the dates
 * other than the formatted one, and accountId have no getters.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class FeedItem {

    /**
     * The author as an object; accountId below is the bare id and has no getter.
     */
    @SerializedName("account")
    private UserAccount account;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("action")
    private String action;

    @SerializedName("answer")
    private Answer2 answer;

    @SerializedName("article")
    private Article2 article;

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
    private Post post;

    /**
     * Typed Question2, while Answer2's nested question uses Question.
     */
    @SerializedName("question")
    private Question2 question;

    /**
     * The target id and target type are parsed but have no getters here.
     */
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

    public Answer2 getAnswer() {
        return answer;
    }

    public Article2 getArticle() {
        return article;
    }

    public String getDescription() {
        return description;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    public Post getPost() {
        return post;
    }

    public Question2 getQuestion() {
        return question;
    }
}

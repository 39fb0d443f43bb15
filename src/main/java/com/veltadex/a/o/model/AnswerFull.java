/*
 * Full answer record decoded by Gson, with counters, support and presenter-liking flags and a
 * review status beside the author and content. Five fields have setters: comments count, content,
 * support flag, presenter liking and supports count. This lets a decoded object be changed in
 * place after loading. All counters and flags are boxed, so each is null when its key is missing.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class AnswerFull {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("comments_count")
    private Integer commentsCount;
    @SerializedName("content")
    private String content;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("is_supported")
    private Boolean isSupported;
    @SerializedName("presenter_liking")
    private Boolean presenterLiking;
    @SerializedName("question_id")
    private String questionId;
    @SerializedName("review_status")
    private String reviewStatus;
    @SerializedName("supports_count")
    private Integer supportsCount;

    public Account getAccount() {
        return account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public String getColumnId() {
        return columnId;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the boxed flag unchanged. When is_supported was absent it is null, and using it
     * directly in an if or assigning it to a boolean throws NullPointerException.
     */
    public Boolean isSupported() {
        return isSupported;
    }

    public void setSupported(Boolean supported) {
        isSupported = supported;
    }

    public Boolean getPresenterLiking() {
        return presenterLiking;
    }

    public void setPresenterLiking(Boolean presenterLiking) {
        this.presenterLiking = presenterLiking;
    }

    public String getQuestionId() {
        return questionId;
    }

    public Integer getSupportsCount() {
        return supportsCount;
    }

    /**
     * Nothing here keeps supportsCount in step with isSupported, so a caller that changes one must
     * set the other itself.
     */
    public void setSupportsCount(Integer supportsCount) {
        this.supportsCount = supportsCount;
    }
}

/*
 * Models a post as Gson reads it from JSON: its content, author, question and column ids, counts,
 * sticky flag, review status and liked flag. Content, the two counts and the liked flag have
 * setters, so a parsed post can be changed in place. All other fields are read-only once parsed.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Post {
    @SerializedName("id")
    private String id;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("content")
    private String content;

    /**
     * likings_count and comments_count are boxed Integers. When a key is missing, the getter
     * returns null, so adding 1 to it unchecked throws a NullPointerException.
     */
    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("comments_count")
    private Integer commentsCount;

    @SerializedName("is_sticky")
    private Boolean sticky;

    @SerializedName("review_status")
    private String reviewStatus;

    /**
     * Null when is_liked is absent. setLiked(null) also stores null rather than false.
     */
    @SerializedName("is_liked")
    private Boolean liked;

    @SerializedName("account")
    private Account account;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Account getAccount() {
        return account;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getQuestionId() {
        return questionId;
    }
}

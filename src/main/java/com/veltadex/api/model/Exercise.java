/*
 * Gson target for an exercise attached to a column lesson: author, description, lock, like and
 * done flags, counts, share text and a question total. Setters for the done state and reply count
 * let callers update a parsed copy in place.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Exercise {

    @SerializedName("account")
    private Account account;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("description")
    private String description;

    @SerializedName("format_date_published")
    private String formatDatePublished;

    @SerializedName("id")
    private String id;

    @SerializedName("is_done")
    private Boolean isDone;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_locked")
    private Boolean isLocked;

    @SerializedName("is_presenter")
    private Boolean isPresenter;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    /**
     * The lesson this exercise belongs to, a string id separate from id, with no getter.
     */
    @SerializedName("lesson_id")
    private String lessonId;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("presenter_involved")
    private Boolean presenterInvolved;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("share_content")
    private String shareContent;

    @SerializedName("summary")
    private String summary;

    @SerializedName("title")
    private String title;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the wrapper as parsed, so null appears when is_done is missing and unboxing it
     * throws.
     */
    public Boolean isDone() {
        return isDone;
    }

    public void setDone(Boolean done) {
        isDone = done;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    /**
     * Overwrites the parsed count locally; for example, after posting one reply, setting
     * getRepliesCount() + 1 works only if the getter is non-null.
     */
    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The field name is singular but maps the plural "questions_count" key; renaming the field
     * keeps the mapping because Gson follows the annotation.
     */
    @SerializedName("questions_count")
    private Integer questionCount;

    public Integer getQuestionCount() {
        return questionCount;
    }
}

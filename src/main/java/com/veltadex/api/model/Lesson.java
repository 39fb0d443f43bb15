/*
 * Gson target for a lesson record, the type ColumnPost uses for its exercise key: author, dates,
 * description, flags, counts, summary and title. Only the lesson id and title have getters.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Lesson {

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

    /**
     * Holds both id and lesson_id; getLessonId returns the latter, and the record's own id has no
     * getter.
     */
    @SerializedName("id")
    private String id;

    /**
     * Boxed flags stay null when keys are missing, and no getters expose them here.
     */
    @SerializedName("is_done")
    private Boolean isDone;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_locked")
    private Boolean isLocked;

    @SerializedName("lesson_id")
    private String lessonId;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("presenter_involved")
    private Boolean presenterInvolved;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    /**
     * Count as sent by the server; there is no setter, so it can't be bumped locally as Exercise's
     * can.
     */
    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("summary")
    private String summary;

    @SerializedName("title")
    private String title;

    public String getLessonId() {
        return lessonId;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Gson target for one feed entry: the action string plus nested exercise and lesson objects, each
 * mapped by its own class and exposed through a getter, null when its key is absent.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class FeedAction {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    /**
     * Held as free text, and nothing here limits it to a fixed set of values.
     */
    @SerializedName("action")
    private String action;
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
     * target_id and target_type are plain strings; no link to the exercise or lesson fields is
     * made here.
     */
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;

    public String getAction() {
        return action;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public Lesson getLesson() {
        return lesson;
    }
}

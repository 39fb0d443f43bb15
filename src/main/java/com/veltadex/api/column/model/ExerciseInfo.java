/*
 * Gson model of the details returned by ExerciseDetailApi.getExercise: exercise and column ids,
 * plus like and subscription state.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ExerciseInfo {

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("id")
    private String id;

    @SerializedName("is_liked")
    private boolean isLiked;

    @SerializedName("is_subscribed")
    private boolean isSubscribed;

    /**
     * followed and liked are separate keys from is_subscribed and is_liked. Their setters change
     * only these two fields, so isLiked and isSubscribed still report the parsed values.
     */
    @SerializedName("followed")
    private boolean followed;

    @SerializedName("liked")
    private boolean liked;


    public String getColumnId() {
        return columnId;
    }

    public String getId() {
        return id;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}

/*
 * Exercise nested in a lesson detail, with id, title and the is_done flag; the flag is a Boolean,
 * so it is null when the key is missing.
 */
package com.veltadex.api.smallclass.model;

import com.google.gson.annotations.SerializedName;

public class Exercise {

    @SerializedName("id")
    private String id;

    @SerializedName("is_done")
    private Boolean isDone;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public Boolean getIsDone() {
        return isDone;
    }

    public String getTitle() {
        return title;
    }
}
